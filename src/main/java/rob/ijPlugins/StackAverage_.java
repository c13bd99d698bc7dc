package rob.ijPlugins;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

/**
 * A super simple plugin to average stacks
 */
public class StackAverage_ implements PlugInFilter {
	
	protected ImagePlus imp;

	/**
	 * Throws Error, which a catch of Exception around plugin creation will not intercept.
	 */
	public StackAverage_() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}
	
	public int setup(String arg, ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void run(ImageProcessor ip) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
