package rob.ijPlugins.image5d;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.measure.Calibration;
import ij.plugin.PlugIn;

/**
 * Opens a "hypervolume" as an Image5D.
 */
public class Hypervolume_Opener implements PlugIn {

	/**
	 * Static with no initializer, so grayscale starts false and scale 0.0, and both stay readable
	 * without an instance.
	 */
	private static boolean grayscale;
	private static double scale;
	
	private int n;
	private int start;
	private int increment;
	private String filter;
	private FileInfo fi;
	private Calibration cal;
	private String info1;
	
	/**
	 * Throws Error, so the instance fields above are never set.
	 */
	public Hypervolume_Opener() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins.image5d\"\n");
	}

	public void run(String arg) 
	{
	  throw new Error("Unresolved compilation problem: \n");
	}

	boolean showDialog(ImagePlus imp, String[] list) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
