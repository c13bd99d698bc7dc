package rob.ijPlugins;

import ij.ImagePlus;
import ij.plugin.PlugIn;

/**
 * A simple ASCII file reader.
 */
public class Simple_ASCII_Reader implements PlugIn {
	ImagePlus img;
	
	/**
	 * Throws Error; since subclasses must call this constructor, no instance exists on which read
	 * or getLineAsArray could run.
	 */
	public Simple_ASCII_Reader() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}

	@Override
	public void run(String arg) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Read a file into the image window
	 * @param dir
	 * @param filename
	 */
	protected void read(String dir, String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Split up a line of data into an array of values
	 * @param line A line of data to parse
	 * @return the values as an array
	 */
	protected short[] getLineAsArray(String line) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
