package rob.ijPlugins;

import ij.IJ;
import ij.ImagePlus;
import ij.io.OpenDialog;
import ij.plugin.PlugIn;
import ij.process.ShortProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple ASCII file reader.
 */
public class Simple_ASCII_Reader implements PlugIn {
	ImagePlus img;
	
	@Override
	public void run(String arg) {
		OpenDialog od = new OpenDialog("Open a text matrix...", arg);
		if (od.getFileName() == null)
			return;
		read(od.getDirectory(), od.getFileName());
		if (img != null)
			img.show();
	}

	/**
	 * Read a file into the image window
	 * @param dir
	 * @param filename
	 */
	protected void read(String dir, String filename) {
		List<short[]> rows = new ArrayList<short[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(new File(dir, filename)));
			String line;
			while ((line = reader.readLine()) != null)
				if (line.trim().length() > 0)
					rows.add(getLineAsArray(line));
			reader.close();
		} catch (IOException e) {
			IJ.error("Simple ASCII Reader", e.getMessage());
			return;
		} catch (NumberFormatException e) {
			IJ.error("Simple ASCII Reader", "Not a number: " + e.getMessage());
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		if (rows.isEmpty()) {
			IJ.error("Simple ASCII Reader", "No data in " + filename);
			return;
		}
		int width = rows.get(0).length;
		ShortProcessor ip = new ShortProcessor(width, rows.size());
		for (int y = 0; y < rows.size(); y++)
			for (int x = 0; x < width && x < rows.get(y).length; x++)
				ip.set(x, y, rows.get(y)[x]);
		ip.resetMinAndMax();
		img = new ImagePlus(filename, ip);
	}
	
	/**
	 * Split up a line of data into an array of values
	 * @param line A line of data to parse
	 * @return the values as an array
	 */
	protected short[] getLineAsArray(String line) {
		String[] tokens = line.trim().split("[\\s,]+");
		short[] values = new short[tokens.length];
		for (int i = 0; i < tokens.length; i++)
			values[i] = (short) Integer.parseInt(tokens[i]);
		return values;
	}
}
