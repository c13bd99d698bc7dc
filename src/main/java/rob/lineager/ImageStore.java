package rob.lineager;

import ij.ImagePlus;

import java.util.HashMap;
import java.util.Map;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.SortedListMap;

/**
 * Opens the plane images of an image directory on demand and keeps them.
 */
public class ImageStore {

	private final String imageFileDirectory;
	private final SortedListMap<Integer, SortedListMap<Integer, String>> fileMap;
	private final Map<TimeAndPlanePair, ImagePlus> images = new HashMap<TimeAndPlanePair, ImagePlus>();

	public ImageStore(String imageFileDirectory, SortedListMap<Integer, SortedListMap<Integer, String>> fileMap) {
		String separator = ProcessUtilities.getDirectorySeparator();
		this.imageFileDirectory = imageFileDirectory.endsWith(separator) ? imageFileDirectory : imageFileDirectory + separator;
		this.fileMap = fileMap;
	}

	/** the image of that time point and plane, null if there is none */
	public ImagePlus get(TimeAndPlanePair key) {
		if (images.containsKey(key)) return images.get(key);
		SortedListMap<Integer, String> planes = fileMap.get(key.time);
		String file = planes == null ? null : planes.get(key.plane);
		ImagePlus imp = file == null ? null : ImageUtilities.openImage(imageFileDirectory + file);
		images.put(key, imp);
		return imp;
	}
}
