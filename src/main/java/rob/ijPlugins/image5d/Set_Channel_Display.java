/*
 * Switches a composite image's display mode through a dialog and redraws it; any other image gets
 * an error instead.
 */
package rob.ijPlugins.image5d;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;

public class Set_Channel_Display implements PlugIn{

public void run(String arg){
	ImagePlus imp = IJ.getImage();
	if (!imp.isComposite()) {
		IJ.error("Set Channel Display", "A multi-channel image is required");
		return;
	}
	String[] modes = {"composite", "color", "gray"};
	CompositeImage ci = (CompositeImage) imp;
	GenericDialog gd = new GenericDialog("Set Channel Display");
	// ImageJ numbers the modes from 1 in this array's order, so mode 2 preselects "color", and the
	// chosen index gets 1 added back when saved.
	gd.addChoice("Display:", modes, modes[ci.getMode() - 1]);
	gd.showDialog();
	if (gd.wasCanceled())
		return;
	ci.setMode(gd.getNextChoiceIndex() + 1);
	ci.updateAndDraw();
}

}
