/*
 * Saves the current 8-bit, 16-bit or 32-bit grayscale image as a text matrix, one line per row
 * with tab-separated pixel values. setup keeps the image for its title, and run stores the
 * processor before asking for a file, because write reads that processor field and so depends on
 * run having set it.
 */
package rob.ijPlugins;

import ij.IJ;
import ij.ImagePlus;
import ij.io.SaveDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Simple_ASCII_Writer implements PlugInFilter {
	ImagePlus img;
	ImageProcessor ip;

	@Override
	public int setup(String arg, ImagePlus imp) {
		img = imp;
		return DOES_8G + DOES_16 + DOES_32 + NO_CHANGES;
	}

	@Override
	public void run(ImageProcessor ip) {
		this.ip = ip;
		// Suggests the title without extension plus .txt; a null file name means the dialog was
		// cancelled.
		SaveDialog sd = new SaveDialog("Save as a text matrix...", img.getShortTitle(), ".txt");
		if (sd.getFileName() == null)
			return;
		write(sd.getDirectory(), sd.getFileName());
	}

	protected void write(String dir, String filename) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, filename)));
			for (int y = 0; y < ip.getHeight(); y++) {
				StringBuilder line = new StringBuilder();
				for (int x = 0; x < ip.getWidth(); x++)
					line.append(x > 0 ? "\t" : "").append(ip instanceof FloatProcessor ? "" + ip.getPixelValue(x, y) : "" + ip.get(x, y));
				out.println(line);
			}
			out.close();
		} catch (IOException e) {
			IJ.error("Simple ASCII Writer", e.getMessage());
		}
	}

}
