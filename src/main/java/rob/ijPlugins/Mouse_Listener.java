package rob.ijPlugins;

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

	/**
	 * Every constructor call throws Error, so no listener instance exists and none of the methods
	 * below can be reached through one.
	 */
	public Mouse_Listener() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}

	/**
	 * Also throws Error, so no ImageJ flags are ever returned.
	 */
	@Override
	public int setup(String arg, ImagePlus imp) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void run(ImageProcessor ip) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mousePressed(MouseEvent e) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void mouseExited(MouseEvent e) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
