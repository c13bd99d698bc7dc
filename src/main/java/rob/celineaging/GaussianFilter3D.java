package rob.celineaging;

import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

public class GaussianFilter3D {

	/**
	 * Applies a 3d gaussian filter to the <code>ips</code> with the provided <code>zDistance</code> in pixels. This implementation assumes
	 * that the <code>ips</code> are of equal size and are at equal distances
	 * 
	 * @param ips
	 *            the list of images to filter
	 * @param sigma
	 *            the gaussian sigma
	 * @param accuracy
	 *            accuracy parameter to determine the max distance to include. Accuracy of 0.01 to 0.0001 is generally enough
	 * @return a list of gaussian filtered images.
	 */
	public List<ImageProcessor> blurGaussian(List<ImageProcessor> ips, double sigma, double zDistance, double accuracy) {

		// calculate include kernel values based on gaussian
		int kRadius = (int) Math.ceil(sigma * Math.sqrt(-2.0 * Math.log(accuracy))) + 1;
		// Example: sigma 2, accuracy 0.01 gives sqrt(-2 ln 0.01)=3.03, times 2 is 6.07, ceil 7,
		// plus 1 makes kRadius 8; zDistance 3 then gives 2 planes per side. If zDistance exceeds
		// kRadius, planes is 0 and only the 2D blur applies.
		int planes = (int) Math.floor((double) kRadius / zDistance);

		// set the kernel values and sum to normalize
		double[] weights = new double[2 * planes];
		// The centre plane has weight 1, so the normalizer starts there. Index planes-i holds the
		// plane i below and planes+i-1 the plane i above. With sigma 2 and zDistance 3 the weights
		// are 0.325 and 0.011, giving a normalizer of about 1.67.
		double normalizer = 1.0;

		for (int i = 1; i <= planes; i++) {
			double disSquare = i * zDistance;
			disSquare *= disSquare;
			weights[planes - i] = Math.exp(-disSquare / (2 * sigma * sigma));
			weights[planes + i - 1] = weights[planes - i];
			normalizer += 2 * weights[planes - i];
		}

		List<ImageProcessor> smoothedImages = new ArrayList<ImageProcessor>(ips.size());
		GaussianBlur gb = new GaussianBlur();
		for (ImageProcessor ip : ips) {
			// Each plane is blurred in 2D on a copy, so the input images are never changed.
			ImageProcessor toBProcessed = ip.duplicate();
			gb.blurGaussian(toBProcessed, sigma, sigma, accuracy);
			smoothedImages.add(toBProcessed);
		}

		List<ImageProcessor> result = new ArrayList<ImageProcessor>();

		for (int plane = 0; plane < ips.size(); plane++) {
			// The output is written into a copy while neighbours are read from the unmodified
			// smoothed list; otherwise later planes would read already-combined values.
			ImageProcessor ip = smoothedImages.get(plane).duplicate();
			result.add(ip);

			// create the requested planes and duplicate the first or the last for out of bound reference
			ImageProcessor[] addProcessors = new ImageProcessor[2 * planes];
			for (int diff = 1; diff <= planes; diff++) {

				ImageProcessor addProcessorAbove = null;
				// Beyond the stack ends the last or first plane is reused, so edge planes weigh
				// their own edge more heavily.
				if (diff + plane >= ips.size()) {
					addProcessorAbove = smoothedImages.get(smoothedImages.size() - 1);
				} else {
					addProcessorAbove = smoothedImages.get(diff + plane);
				}

				ImageProcessor addProcessorBelow = null;
				if (-diff + plane < 0) {
					addProcessorBelow = smoothedImages.get(0);
				} else {
					addProcessorBelow = smoothedImages.get(-diff + plane);
				}

				addProcessors[planes + diff - 1] = addProcessorAbove;
				addProcessors[planes - diff] = addProcessorBelow;
			}

			// process the image including the requested planes
			for (int pixel = 0; pixel < ip.getPixelCount(); pixel++) {
				double value = ip.get(pixel);
				double valueP;

				for (int otherPlane = 0; otherPlane < addProcessors.length; otherPlane++) {
					valueP = (addProcessors[otherPlane]).get(pixel);
					value += valueP * weights[otherPlane];
				}
				value /= normalizer;

				// The value is rounded to an integer before storing, so fractional parts are lost.
				ip.set(pixel, (int) Math.round(value));
			}
		}
		return result;
	}

	/**
	 * Applies a 3d gaussian filter to the <code>ips</code> with the provided <code>zDistance</code> in pixels. This implementation assumes
	 * that the <code>ips</code> are of equal size and are at equal distances
	 * 
	 * @param ips
	 *            the list of images to filter
	 * @param sigma
	 *            the gaussian sigma
	 * @param accuracy
	 *            accuracy parameter to determine the max distance to include. Accuracy of 0.01 to 0.0001 is generally enough
	 * @return a list of gaussian filtered images.
	 */
	public List<ImageProcessor> blurGaussianFloat(List<? extends ImageProcessor> ips, double sigma, double zDistance, double accuracy) {
		List<ImageProcessor> result = new ArrayList<ImageProcessor>();
		// A null or empty input returns an empty list.
		if (ips == null || ips.size() <= 0)
			return result;

		float[] cTable = new float[256];
		for (int i = 0; i < 256; i++) {
			cTable[i] = (float) i;
		}

		// calculate include kernel values based on gaussian
		int kRadius = (int) Math.ceil(sigma * Math.sqrt(-2.0 * Math.log(accuracy))) + 1;
		int planes = (int) Math.floor((double) kRadius / zDistance);

		// set the kernel values and sum to normalize
		double[] weights = new double[2 * planes];
		double normalizer = 1.0;

		for (int i = 1; i <= planes; i++) {
			double disSquare = i * zDistance;
			disSquare *= disSquare;
			weights[planes - i] = Math.exp(-disSquare / (2 * sigma * sigma));
			weights[planes + i - 1] = weights[planes - i];
			normalizer += 2 * weights[planes - i];
		}

		List<FloatProcessor> smoothedImages = new ArrayList<FloatProcessor>(ips.size());
		GaussianBlur gb = new GaussianBlur();
		for (ImageProcessor ip : ips) {
			FloatProcessor target = null;
			// Non-float inputs are copied pixel by pixel via getf into a new FloatProcessor. Float
			// inputs are duplicated, so the caller's images stay untouched.
			if (!(ip instanceof FloatProcessor)) {
				float[] newarray = new float[ip.getPixelCount()];
				for (int index = 0; index < newarray.length; index++) {
					newarray[index] = ip.getf(index);
				}
				target = new FloatProcessor(ip.getWidth(), ip.getHeight(), newarray);
			} else {
				target = (FloatProcessor) ip.duplicate();
			}
			gb.blurFloat(target, sigma, sigma, accuracy);
			smoothedImages.add(target);
		}

		for (int plane = 0; plane < ips.size(); plane++) {
			FloatProcessor ip = (FloatProcessor) smoothedImages.get(plane).duplicate();
			result.add(ip);

			// create the requested planes and duplicate the first or the last for out of bound reference
			FloatProcessor[] addProcessors = new FloatProcessor[2 * planes];
			for (int diff = 1; diff <= planes; diff++) {

				FloatProcessor addProcessorAbove = null;
				if (diff + plane >= ips.size()) {
					addProcessorAbove = smoothedImages.get(smoothedImages.size() - 1);
				} else {
					addProcessorAbove = smoothedImages.get(diff + plane);
				}

				FloatProcessor addProcessorBelow = null;
				if (-diff + plane < 0) {
					addProcessorBelow = smoothedImages.get(0);
				} else {
					addProcessorBelow = smoothedImages.get(-diff + plane);
				}

				addProcessors[planes + diff - 1] = addProcessorAbove;
				addProcessors[planes - diff] = addProcessorBelow;
			}

			// process the image including the requested planes
			for (int pixel = 0; pixel < ip.getPixelCount(); pixel++) {
				Double value = (double) (ip.getf(pixel));
				Double valueP;

				for (int otherPlane = 0; otherPlane < addProcessors.length; otherPlane++) {
					valueP = (double) (addProcessors[otherPlane]).getf(pixel);
					value = value + (valueP * weights[otherPlane]);
				}
				value = value / normalizer;

				// Stored with setf, keeping the fractional value.
				ip.setf(pixel, value.floatValue());
			}
		}
		return result;
	}
}
