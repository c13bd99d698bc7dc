/*
 * Stand-in for FeatureStackArray of Fiji's Trainable Weka Segmentation, which no Maven or Debian
 * repository serves: one stand-in FeatureStack per slice of an image, with the settings handed on
 * to all of them. Features are made on demand in the calling thread.
 */
package org.fiji.trainableSegmentation;

import ij.ImagePlus;

public class FeatureStackArray {

	private FeatureStack[] featureStacks;

	public FeatureStackArray(ImagePlus image) {
		featureStacks = new FeatureStack[image.getImageStackSize()];
		for (int i = 0; i < featureStacks.length; i++)
			featureStacks[i] = new FeatureStack(new ImagePlus("", image.getImageStack().getProcessor(i + 1)));
	}

	/** 0-based slice index */
	public FeatureStack get(int index) {
		return featureStacks[index];
	}

	public int getSize() {
		return featureStacks.length;
	}

	public void setMembraneSize(int size) {
		for (FeatureStack fs : featureStacks)
			fs.setMembraneSize(size);
	}

	public void setMembranePatchSize(int size) {
		for (FeatureStack fs : featureStacks)
			fs.setMembranePatchSize(size);
	}

	public void setMaximumSigma(float sigma) {
		for (FeatureStack fs : featureStacks)
			fs.setMaximumSigma(sigma);
	}

	public void setMinimumSigma(float sigma) {
		for (FeatureStack fs : featureStacks)
			fs.setMinimumSigma(sigma);
	}

	public void setEnabledFeatures(boolean[] enabled) {
		for (FeatureStack fs : featureStacks)
			fs.setEnabledFeatures(enabled);
	}

	/** nothing runs in the background here, so there is nothing to stop */
	public void shutDownNow() {
	}
}
