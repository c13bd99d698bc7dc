/*
 * Rebuilds the current image as a composite hyperstack with one blank channel added after the
 * existing channels in every slice and frame, then closes the original without a save prompt.
 */
package rob.ijPlugins.image5d;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.PlugIn;

/** Appends an empty Image5D channel. */
public class Add_Empty_Channel implements PlugIn
{
	/**
	 * Static, so readable without an instance; both start false.
	 */
	static boolean sameSlices = false;
	static boolean sameFrames = false;

	public void run(String arg) {
		ImagePlus imp = IJ.getImage();
		int channels = imp.getNChannels(), slices = imp.getNSlices(), frames = imp.getNFrames();
		ImageStack stack = imp.getStack();
		ImageStack result = new ImageStack(imp.getWidth(), imp.getHeight());
		for (int t = 1; t <= frames; t++)
			for (int z = 1; z <= slices; z++) {
				for (int c = 1; c <= channels; c++) {
					// getStackIndex maps channel, slice and frame to a 1-based stack position;
					// with 2 channels and 3 slices, c=2, z=1, t=2 gives 6 + 0 + 2 = 8.
					int index = imp.getStackIndex(c, z, t);
					result.addSlice(stack.getSliceLabel(index), stack.getProcessor(index));
				}
				// The blank plane is created from the first slice's processor, so it matches that
				// processor's type and the image size.
				result.addSlice("", stack.getProcessor(1).createProcessor(imp.getWidth(), imp.getHeight()));
			}
		ImagePlus image5d = new ImagePlus(imp.getTitle(), result);
		// The loops add channels fastest, then slices, then frames, which is the order these
		// dimensions expect.
		image5d.setDimensions(channels + 1, slices, frames);
		image5d.setCalibration(imp.getCalibration());
		// the old channels keep their colours and the display mode
		image5d = new CompositeImage(image5d, imp.isComposite() ? ((CompositeImage) imp).getMode() : IJ.COMPOSITE);
		// Copies each old channel's lookup table across, while the added channel keeps whatever
		// table the new composite gave it.
		if (imp.isComposite())
			for (int c = 1; c <= channels; c++) ((CompositeImage) image5d).setChannelLut(((CompositeImage) imp).getChannelLut(c), c);
		image5d.setOpenAsHyperStack(true);
		// Clearing the changes flag stops close from asking whether to save.
		imp.changes = false;
		imp.close();
		image5d.show();
	}
}
