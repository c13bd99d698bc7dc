/*
 * Moves the current image to the channel, slice and frame typed into a dialog that starts at its
 * present position.
 */
package rob.ijPlugins.image5d;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;

public class Set_Position implements PlugIn{

public void run(String arg){
	ImagePlus imp = IJ.getImage();
	GenericDialog gd = new GenericDialog("Set Position");
	gd.addNumericField("Channel:", imp.getChannel(), 0);
	gd.addNumericField("Slice:", imp.getSlice(), 0);
	gd.addNumericField("Frame:", imp.getFrame(), 0);
	gd.showDialog();
	if (gd.wasCanceled())
		return;
	// The three reads come back in field order: channel, slice, then frame.
	imp.setPosition((int) gd.getNextNumber(), (int) gd.getNextNumber(), (int) gd.getNextNumber());
}

}
