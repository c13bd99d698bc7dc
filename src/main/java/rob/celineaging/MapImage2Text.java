/*
 * Writes each pixel of an image as a tab-separated line: x, flipped y, 0, and its value after
 * scaled conversion to 8 bits. Pixels are written column by column.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class MapImage2Text {

	String fileIn = "/Users/exampleuser/Projects/CE_lineaging/compressionMovementsModelling/compressedStartImage_small_MS.tif";
	String out = "/Users/exampleuser/Projects/CE_lineaging/compressionMovementsModelling/MS_gradient.txt";
	
	public static void main(String[] args) {
		new MapImage2Text().run();
	}
	
	private void run() {
		ImagePlus ip = ImageUtilities.openImage(fileIn);
		ImageProcessor proc = ip.getProcessor().convertToByte(true);
		List<String> lines = new ArrayList<String>();
		for (int i=0;i< ip.getWidth(); i++){
			for (int j=0; j< ip.getHeight();j++){
				// height - j puts the bottom row at y 1 and the top row at y height.
				lines.add(i + "\t" + (ip.getHeight() - j) + "\t0\t" + proc.get(i, j));
			}
		}
		TextFileUtilities.saveToFile(lines, out);
	}

}
