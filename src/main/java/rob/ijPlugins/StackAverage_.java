/*
 * Averages all slices of a grayscale stack pixel by pixel into a new 32-bit image titled after the
 * source. run adds every plane into one float array and then divides each sum by the slice count.
 */
package rob.ijPlugins;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.PlugInFilter;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * A super simple plugin to average stacks
 */
public class StackAverage_ implements PlugInFilter {
	
	protected ImagePlus imp;

	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		return DOES_8G + DOES_16 + DOES_32 + STACK_REQUIRED + NO_CHANGES;
	}

	public void run(ImageProcessor ip) {
		ImageStack stack = imp.getStack();
		int size = stack.getWidth() * stack.getHeight();
		float[] sum = new float[size];
		// Stack slices are numbered from 1, not 0.
		for (int slice = 1; slice <= stack.getSize(); slice++) {
			ImageProcessor plane = stack.getProcessor(slice);
			for (int i = 0; i < size; i++)
				sum[i] += plane.getf(i);
		}
		// For example, a pixel valued 10, 20 and 40 in three slices sums to 70 and averages to
		// about 23.33.
		for (int i = 0; i < size; i++)
			sum[i] /= stack.getSize();
		new ImagePlus("Average of " + imp.getShortTitle(), new FloatProcessor(stack.getWidth(), stack.getHeight(), sum)).show();
	}
}
