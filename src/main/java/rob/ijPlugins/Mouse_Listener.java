/*
 * Registers itself as a mouse listener on the active image's canvas and logs the image position of
 * each click. setup stores the image and run looks up its canvas, so clicks reach this object only
 * after run has found a window and registered.
 */
package rob.ijPlugins;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A little plugin which lets you add a mouse listener to the active
 * ImagePlus.
 */
public class Mouse_Listener implements PlugInFilter, MouseListener {

	ImagePlus img;
	ImageCanvas canvas;

	@Override
	public int setup(String arg, ImagePlus imp) {
		img = imp;
		// DOES_ALL accepts every image type, and NO_CHANGES tells ImageJ the pixels are never
		// modified.
		return DOES_ALL + NO_CHANGES;
	}

	@Override
	public void run(ImageProcessor ip) {
		canvas = img.getCanvas();
		if (canvas == null) {
			IJ.error("Mouse_Listener", "The image has no window to listen to.");
			return;
		}
		canvas.addMouseListener(this);
		IJ.log("Listening to mouse clicks on " + img.getTitle());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// offScreenX and offScreenY turn window coordinates into image pixel coordinates, so zoom
		// and scrolling are taken into account.
		IJ.log("Mouse clicked at " + canvas.offScreenX(e.getX()) + ", " + canvas.offScreenY(e.getY()) + " in " + img.getTitle());
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
