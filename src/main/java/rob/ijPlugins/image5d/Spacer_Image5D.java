/*
 * Edits the current image's pixel size, slice spacing, frame interval and unit in a dialog and
 * sets the edited calibration on the image.
 */
package rob.ijPlugins.image5d;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.measure.Calibration;
import ij.plugin.PlugIn;

public class Spacer_Image5D implements PlugIn{

public void run(String arg){
	ImagePlus imp = IJ.getImage();
	Calibration cal = imp.getCalibration();
	GenericDialog gd = new GenericDialog("Image5D Spacing");
	// Four decimal places are shown, so a width of 0.12345 appears as 0.1235.
	gd.addNumericField("Pixel width:", cal.pixelWidth, 4);
	gd.addNumericField("Pixel height:", cal.pixelHeight, 4);
	gd.addNumericField("Slice spacing:", cal.pixelDepth, 4);
	gd.addNumericField("Frame interval:", cal.frameInterval, 4);
	gd.addStringField("Unit:", cal.getUnit());
	gd.showDialog();
	if (gd.wasCanceled())
		return;
	// Numbers must be read in the same order the fields were added.
	cal.pixelWidth = gd.getNextNumber();
	cal.pixelHeight = gd.getNextNumber();
	cal.pixelDepth = gd.getNextNumber();
	cal.frameInterval = gd.getNextNumber();
	cal.setUnit(gd.getNextString());
	imp.setCalibration(cal);
}

}
