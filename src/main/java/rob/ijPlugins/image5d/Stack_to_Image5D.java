/*
 * Reshapes the current stack into a hyperstack using channel, slice and frame counts from a
 * dialog, shows it, and closes a replaced original.
 */
package rob.ijPlugins.image5d;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.HyperStackConverter;
import ij.plugin.PlugIn;

public class Stack_to_Image5D implements PlugIn{

public void run(String arg){
	ImagePlus imp = IJ.getImage();
	int size = imp.getStackSize();
	GenericDialog gd = new GenericDialog("Stack to Image5D");
	gd.addNumericField("Channels:", 1, 0);
	// The defaults treat every image as a slice: a 12-image stack starts as 1 x 12 x 1.
	gd.addNumericField("Slices:", size, 0);
	gd.addNumericField("Frames:", 1, 0);
	gd.showDialog();
	if (gd.wasCanceled())
		return;
	int channels = (int) gd.getNextNumber(), slices = (int) gd.getNextNumber(), frames = (int) gd.getNextNumber();
	// The counts must multiply to the stack size exactly, e.g. 2 x 3 x 2 for 12 images.
	if (channels * slices * frames != size) {
		IJ.error("Stack to Image5D", "channels x slices x frames (" + channels * slices * frames + ") must equal the stack size (" + size + ")");
		return;
	}
	ImagePlus image5d = HyperStackConverter.toHyperStack(imp, channels, slices, frames, channels > 1 ? "composite" : "grayscale");
	image5d.show();
	// Clearing the change flag lets the replaced original close without a save prompt.
	if (image5d != imp)
		imp.changes = false;
	if (image5d != imp && imp.getWindow() != null)
		imp.close();
}

}
