/*
 * Opens a folder of image files, in name order, as one hyperstack. run takes calibration and the
 * Info property from the first file, then showDialog sets the file count, start, step, name
 * filter, scale, 8-bit conversion and channel and slice counts. The chosen files are then opened
 * into a stack, and the frame count is derived by dividing the plane count by channels times
 * slices. Scale and grayscale are static, so they carry over between runs.
 */
package rob.ijPlugins.image5d;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.io.FileInfo;
import ij.measure.Calibration;
import ij.plugin.HyperStackConverter;
import ij.plugin.PlugIn;
import ij.process.ImageProcessor;

import java.io.File;
import java.util.Arrays;

/**
 * Opens a "hypervolume" as an Image5D.
 */
public class Hypervolume_Opener implements PlugIn {

	/**
	 * The dialog's last answers; scale starts at 100 percent.
	 */
	private static boolean grayscale;
	private static double scale = 100;
	
	private int n;
	private int start;
	private int increment;
	private String filter;
	private FileInfo fi;
	private Calibration cal;
	private String info1;
	
	private int channels;
	private int slices;

	public void run(String arg) 
	{
		// A non-empty argument is used as the folder without showing a chooser.
		String dir = arg != null && arg.length() > 0 ? arg : IJ.getDirectory("Open a folder of planes as a hypervolume");
		if (dir == null)
			return;
		String[] list = new File(dir).list();
		if (list == null || list.length == 0) {
			IJ.error("Hypervolume Opener", "No files in " + dir);
			return;
		}
		// Sorting makes the plane order follow the file names.
		Arrays.sort(list);
		ImagePlus first = IJ.openImage(new File(dir, list[0]).getPath());
		if (first == null) {
			IJ.error("Hypervolume Opener", "Not an image: " + list[0]);
			return;
		}
		fi = first.getOriginalFileInfo();
		cal = first.getCalibration();
		info1 = (String) first.getProperty("Info");
		if (!showDialog(first, list))
			return;
		ImageStack stack = null;
		// start is 1-based; i advances by increment even past skipped files, and opened counts
		// only planes added, so n limits planes rather than files visited. Start 2 with increment
		// 3 visits indices 1, 4, 7.
		for (int i = start - 1, opened = 0; i < list.length && opened < n; i += increment) {
			if (filter.length() > 0 && !list[i].contains(filter))
				continue;
			ImagePlus plane = IJ.openImage(new File(dir, list[i]).getPath());
			if (plane == null)
				continue;
			ImageProcessor ip = plane.getProcessor();
			if (grayscale)
				ip = ip.convertToByte(true);
			// At scale 50 a 512 x 400 plane becomes 256 x 200; the int casts truncate fractions.
			if (scale != 100)
				ip = ip.resize((int) (ip.getWidth() * scale / 100), (int) (ip.getHeight() * scale / 100));
			// The stack takes its size from the first plane that loads.
			if (stack == null)
				stack = new ImageStack(ip.getWidth(), ip.getHeight());
			stack.addSlice(list[i], ip);
			opened++;
		}
		// 24 planes with 2 channels and 3 slices give 4 frames, while 25 planes are rejected.
		if (stack == null || stack.getSize() % (channels * slices) != 0) {
			IJ.error("Hypervolume Opener", (stack == null ? 0 : stack.getSize()) + " planes are not a multiple of channels x slices (" + channels * slices + ")");
			return;
		}
		ImagePlus imp = new ImagePlus(new File(dir).getName(), stack);
		imp.setCalibration(cal);
		if (info1 != null)
			imp.setProperty("Info", info1);
		// More than one channel opens as a composite image, otherwise the image opens as
		// grayscale.
		HyperStackConverter.toHyperStack(imp, channels, slices, stack.getSize() / (channels * slices), channels > 1 ? "composite" : "grayscale").show();
	}

	boolean showDialog(ImagePlus imp, String[] list) {
		GenericDialog gd = new GenericDialog("Hypervolume Opener");
		gd.addMessage(list.length + " files, first: " + imp.getWidth() + " x " + imp.getHeight());
		gd.addNumericField("Number of images:", list.length, 0);
		gd.addNumericField("Starting image:", 1, 0);
		gd.addNumericField("Increment:", 1, 0);
		gd.addStringField("File name contains:", "");
		gd.addNumericField("Scale images (%):", scale, 0);
		gd.addCheckbox("Convert to 8-bit grayscale", grayscale);
		gd.addNumericField("Channels:", 1, 0);
		gd.addNumericField("Slices:", 1, 0);
		gd.showDialog();
		if (gd.wasCanceled())
			return false;
		// n is taken as entered, while start, increment, channels and slices are raised to at
		// least 1.
		n = (int) gd.getNextNumber();
		start = Math.max(1, (int) gd.getNextNumber());
		increment = Math.max(1, (int) gd.getNextNumber());
		filter = gd.getNextString();
		scale = gd.getNextNumber();
		grayscale = gd.getNextBoolean();
		channels = Math.max(1, (int) gd.getNextNumber());
		slices = Math.max(1, (int) gd.getNextNumber());
		return true;
	}

}
