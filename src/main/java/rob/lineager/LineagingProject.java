package rob.lineager;

import java.io.File;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;

/**
 * An image folder and the lineage (StarryNite zip or directory) made on it.
 */
public class LineagingProject {
	private File imageDir;
	private File lineage;
	private LineageMeasurement lm;

	public LineagingProject(File imageDir, File lineage) throws Exception {
		this.imageDir = imageDir;
		this.lineage = lineage;
		lm = StarryNightFormatIO.readNuclei(lineage.getPath(), 0.1f, 1f, 1f);
	}

	public File getImageDir() {
		return imageDir;
	}

	/** the lineage directory, or the folder of a lineage zip */
	public File getLineageDir() {
		return lineage.isDirectory() ? lineage : lineage.getAbsoluteFile().getParentFile();
	}

	public LineageMeasurement getLineageMeasurement() {
		return lm;
	}
}
