package rob.ijPlugins;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Simple_ASCII_Writer implements PlugInFilter {
	ImagePlus img;
	ImageProcessor ip;

	/**
	 * Throws Error, so img and ip are never populated and write has no instance to run on.
	 */
	public Simple_ASCII_Writer() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}

	@Override
	public int setup(String arg, ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void run(ImageProcessor ip) {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected void write(String dir, String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
