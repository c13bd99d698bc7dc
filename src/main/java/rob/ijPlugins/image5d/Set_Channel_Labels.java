/*
 * Edits one label per channel in a dialog and writes each label onto every slice and frame of that
 * channel in the stack.
 */
package rob.ijPlugins.image5d;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;

public class Set_Channel_Labels implements PlugIn{

public void run(String arg){
	ImagePlus imp = IJ.getImage();
	ImageStack stack = imp.getStack();
	GenericDialog gd = new GenericDialog("Set Channel Labels");
	for (int c = 1; c <= imp.getNChannels(); c++) {
		// Each field is prefilled from the channel's label at slice 1, frame 1, and a missing
		// label shows as empty.
		String label = stack.getSliceLabel(imp.getStackIndex(c, 1, 1));
		gd.addStringField("Channel " + c + ":", label == null ? "" : label, 20);
	}
	gd.showDialog();
	if (gd.wasCanceled())
		return;
	for (int c = 1; c <= imp.getNChannels(); c++) {
		String label = gd.getNextString();
		for (int z = 1; z <= imp.getNSlices(); z++)
			for (int t = 1; t <= imp.getNFrames(); t++)
				stack.setSliceLabel(label, imp.getStackIndex(c, z, t));
	}
	imp.updateAndRepaintWindow();
}

}
