/*
 * Copies channel colors and display mode, channel labels, or calibration from the current image to
 * another open image picked in a dialog. The static fields keep the last choices between runs so
 * the dialog reopens with them.
 */
package rob.ijPlugins.image5d;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;

public class Transfer_Channel_Settings implements PlugIn{
	
	/**
	 * Index into the list of open windows, not an image ID; it is clamped to the list length when
	 * the dialog is rebuilt.
	 */
	static int  choiceID;
	static boolean transferColors;
	static boolean transferLabels;
	static boolean transferCalibrations;
	
	public void run(String arg){
		ImagePlus source = IJ.getImage();
		int[] ids = WindowManager.getIDList();
		if (ids == null || ids.length < 2) {
			IJ.error("Transfer Channel Settings", "A second image to transfer to is required");
			return;
		}
		String[] titles = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			titles[i] = WindowManager.getImage(ids[i]).getTitle();
		GenericDialog gd = new GenericDialog("Transfer Channel Settings");
		gd.addChoice("Transfer to:", titles, titles[Math.min(choiceID, titles.length - 1)]);
		gd.addCheckbox("Colors", transferColors);
		gd.addCheckbox("Labels", transferLabels);
		gd.addCheckbox("Calibration", transferCalibrations);
		gd.showDialog();
		if (gd.wasCanceled())
			return;
		choiceID = gd.getNextChoiceIndex();
		transferColors = gd.getNextBoolean();
		transferLabels = gd.getNextBoolean();
		transferCalibrations = gd.getNextBoolean();
		ImagePlus target = WindowManager.getImage(ids[choiceID]);
		// With 3 source channels and 2 target channels, only channels 1 and 2 are transferred.
		int channels = Math.min(source.getNChannels(), target.getNChannels());
		if (transferColors && source.isComposite() && target.isComposite()) {
			for (int c = 1; c <= channels; c++)
				((CompositeImage) target).setChannelLut(((CompositeImage) source).getChannelLut(c), c);
			((CompositeImage) target).setMode(((CompositeImage) source).getMode());
		}
		// Each target channel gets the source channel's slice-1, frame-1 label on all of its
		// slices and frames.
		if (transferLabels)
			for (int c = 1; c <= channels; c++)
				for (int z = 1; z <= target.getNSlices(); z++)
					for (int t = 1; t <= target.getNFrames(); t++)
						target.getStack().setSliceLabel(source.getStack().getSliceLabel(source.getStackIndex(c, 1, 1)), target.getStackIndex(c, z, t));
		if (transferCalibrations)
			target.setCalibration(source.getCalibration().copy());
		target.updateAndDraw();
	}

}
