/*
 * Stand-in for FeatureStack of Fiji's Trainable Weka Segmentation, which no Maven or Debian
 * repository serves: the feature images of one 2D image, made with ImageJ. Slice 1 is the image
 * itself; of the features it names it makes Gaussian blur, Sobel filter, difference of Gaussians
 * and the Variance, Mean, Minimum, Maximum and Median filters, at sigmas minimumSigma,
 * 2*minimumSigma, ... up to maximumSigma. The other features are left out.
 */
package org.fiji.trainableSegmentation;

import ij.ImagePlus;
import ij.ImageStack;
import ij.io.FileSaver;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.ImageProcessor;

import java.util.Arrays;

public class FeatureStack {

	public static final String[] availableFeatures = { "Gaussian_blur", "Sobel_filter", "Hessian",
			"Difference_of_gaussians", "Membrane_projections", "Variance", "Mean", "Minimum", "Maximum",
			"Median", "Anisotropic_diffusion", "Bilateral", "Lipschitz", "Kuwahara", "Gabor", "Derivatives",
			"Laplacian", "Structure", "Entropy", "Neighbors" };

	private static final int[] rankFilters = { RankFilters.VARIANCE, RankFilters.MEAN, RankFilters.MIN,
			RankFilters.MAX, RankFilters.MEDIAN };

	private ImageProcessor original;
	private ImageStack stack;
	private float minimumSigma = 1;
	private float maximumSigma = 16;
	private int membraneSize = 1;
	private int membranePatchSize = 19;
	private boolean[] enabledFeatures = { true, true, true, true, true, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false };

	public FeatureStack(ImagePlus image) {
		original = image.getProcessor().convertToFloat();
	}

	private ImageStack getStack() {
		if (stack == null) {
			stack = new ImageStack(original.getWidth(), original.getHeight());
			stack.addSlice("original", original.duplicate());
			for (float sigma = minimumSigma; sigma <= maximumSigma; sigma *= 2) {
				ImageProcessor blurred = original.duplicate();
				new GaussianBlur().blurGaussian(blurred, sigma, sigma, 0.002);
				if (enabledFeatures[0])
					stack.addSlice(availableFeatures[0] + "_" + sigma, blurred);
				if (enabledFeatures[1]) {
					ImageProcessor sobel = blurred.duplicate();
					sobel.findEdges();
					stack.addSlice(availableFeatures[1] + "_" + sigma, sobel);
				}
				for (float sigma2 = minimumSigma; enabledFeatures[3] && sigma2 < sigma; sigma2 *= 2) {
					ImageProcessor dog = original.duplicate();
					new GaussianBlur().blurGaussian(dog, sigma2, sigma2, 0.002);
					float[] a = (float[]) dog.getPixels(), b = (float[]) blurred.getPixels();
					for (int i = 0; i < a.length; i++)
						a[i] -= b[i];
					stack.addSlice(availableFeatures[3] + "_" + sigma2 + "_" + sigma, dog);
				}
				for (int f = 0; f < rankFilters.length; f++)
					if (enabledFeatures[5 + f]) {
						ImageProcessor filtered = original.duplicate();
						new RankFilters().rank(filtered, sigma, rankFilters[f]);
						stack.addSlice(availableFeatures[5 + f] + "_" + sigma, filtered);
					}
			}
		}
		return stack;
	}

	/** the number of feature images, the image itself included */
	public int getSize() {
		return getStack().getSize();
	}

	/** 1-based, as ImageStack */
	public String getSliceLabel(int index) {
		return getStack().getSliceLabel(index);
	}

	/** 1-based, as ImageStack */
	public ImageProcessor getProcessor(int index) {
		return getStack().getProcessor(index);
	}

	public int getWidth() {
		return original.getWidth();
	}

	public int getHeight() {
		return original.getHeight();
	}

	public boolean saveStackAsTiff(String path) {
		return new FileSaver(new ImagePlus("features", getStack())).saveAsTiffStack(path);
	}

	public void setMinimumSigma(float sigma) {
		minimumSigma = sigma;
		stack = null;
	}

	public void setMaximumSigma(float sigma) {
		maximumSigma = sigma;
		stack = null;
	}

	/** membrane projections are not made here; the sizes are kept */
	public void setMembraneSize(int size) {
		membraneSize = size;
	}

	public void setMembranePatchSize(int size) {
		membranePatchSize = size;
	}

	public void setEnabledFeatures(boolean[] enabled) {
		enabledFeatures = Arrays.copyOf(enabled, availableFeatures.length);
		stack = null;
	}
}
