package rob;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.RoiEncoder;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the input Measure.main reads at its fixed path: images 512_<id>_LA1_<plane>.tif of two
 * images (ids 1, 2) over three planes (0 to 2), background 10 with a square of 100 * (plane + 1)
 * + 10 * id, a background ROI set and, for planes 1 and 2, a ROI set around the square. Plane 0
 * has no ROIs of its own (Measure skips such leading planes), and a file that does not match the
 * image pattern lies beside the images.
 */
public class MeasureFixture {

	static final String DIR = "/data/Projects/CE_lineaging/IScreen/";

	/**
	 * @param plotsDirectory whether to create the output folder plots/ (without it Measure reports
	 * that it cannot write its table and that there is nothing to plot)
	 */
	public static void write(boolean plotsDirectory) throws IOException {
		new File(DIR + "roi").mkdirs();
		File plots = new File(DIR + "plots");
		if (plotsDirectory) plots.mkdirs();
		else if (plots.exists()) {
			for (File f : plots.listFiles()) f.delete();
			plots.delete();
		}
		for (int id = 1; id <= 2; id++)
			for (int plane = 0; plane <= 2; plane++) {
				ShortProcessor ip = new ShortProcessor(32, 32);
				ip.setValue(10);
				ip.fill();
				ip.setRoi(8, 8, 8, 8);
				ip.setValue(100 * (plane + 1) + 10 * id);
				ip.fill();
				ip.resetRoi();
				new FileSaver(new ImagePlus("", ip)).saveAsTiff(DIR + "512_" + id + "_LA1_" + plane + ".tif");
			}
		new FileOutputStream(DIR + "notes.txt").close();
		zip(DIR + "roi/background.zip", new Roi(24, 24, 6, 6));
		for (int plane = 1; plane <= 2; plane++)
			zip(DIR + "roi/series0-11_p" + plane + "_set.zip", new Roi(8, 8, 8, 8));
	}

	static void zip(String path, Roi roi) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path));
		out.putNextEntry(new ZipEntry("roi.roi"));
		new RoiEncoder(out).write(roi);
		out.closeEntry();
		out.close();
	}
}
