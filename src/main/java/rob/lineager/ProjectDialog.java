package rob.lineager;

import org.telvilor.collections.SortedListMap;

import rob.celineaging.LineagingUtilities;

/**
 * Project set-up of the lineager; other code uses only its file map of an image directory.
 */
public class ProjectDialog {

	/** time point to plane to tif file name of the images in imageFileDirectory */
	public static SortedListMap<Integer, SortedListMap<Integer, String>> initializeFileMap(String imageFileDirectory) {
		return LineagingUtilities.initializeFileMap(imageFileDirectory);
	}
}
