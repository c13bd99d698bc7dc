package rob.celineaging;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.util.List;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.collections.SortedListMap;

import weka.classifiers.functions.Logistic;

/**
 * Holds fixed paths, time range and feature settings for classifying an image series.
 */
public class ApplyClassifier {
	String imageDir = "/Users/researcher/Projects/ablations/130209c/";

	String classifierFile = "/Users/researcher/Projects/ablations/LOGISTIC-130209.model";

	String outputDir = "/Users/researcher/Projects/ablations/130209c-C3/";

	int startTime = 1;
	int endTime = 100;

	float[] blurs = new float[] { 2f, 4f };

	float[] gradient = new float[] {};

	float[] dog = new float[] { 2f, 4f };

	float[] uMask = new float[] {};

	float[] uMaskWeight = new float[] {};

	boolean addPlaneAndTime = false;

	float zDistance = 10f;

	public static void main(String[] args) {
		new ApplyClassifier().run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit(0);
	}

	/**
	 * Writes, per plane of each time point, P(nucleus) from the logistic model as 0..255 under the
	 * plane's own file name in outputDir. The features of t-1 and t+1 are those of t where those
	 * time points are missing.
	 */
	private void run() {
		Logistic logistic = (Logistic) LineagingUtilities.getClassifier(classifierFile);
		// row 0 is the intercept, row j+1 feature j; column 0 the first class, "nucleus"
		double[][] coefficients = logistic.coefficients();
		SortedListMap<Integer, SortedListMap<Integer, String>> fileMap = LineagingUtilities.initializeFileMap(imageDir);
		new File(outputDir).mkdirs();
		for (int time = startTime; time <= endTime; time++) {
			if (!fileMap.containsKey(time))
				continue;
			RobFeatureStack main = getFeatureStack(fileMap.get(time));
			RobFeatureStack before = fileMap.containsKey(time - 1) ? getFeatureStack(fileMap.get(time - 1)) : main;
			RobFeatureStack after = fileMap.containsKey(time + 1) ? getFeatureStack(fileMap.get(time + 1)) : main;
			MultiTimePointFeatureStack stack = new MultiTimePointFeatureStack(before, main, after);
			int n = stack.getNumberOfFeatures();
			int plane = 0;
			for (String file : fileMap.get(time)) {
				ImageProcessor result = new ByteProcessor(stack.getWidth(), stack.getHeight());
				for (int x = 0; x < stack.getWidth(); x++)
					for (int y = 0; y < stack.getHeight(); y++) {
						double v = coefficients[0][0];
						for (int j = 0; j < n; j++)
							v += coefficients[j + 1][0] * stack.getValue(j, x, y, plane);
						if (addPlaneAndTime)
							v += coefficients[n + 1][0] * plane + coefficients[n + 2][0] * time;
						result.set(x, y, (int) Math.round(255 / (1 + Math.exp(-v))));
					}
				ImageUtilities.saveAsTif(new ImagePlus(file, result), outputDir + file);
				plane++;
			}
		}
	}

	/**
	 * Loads one stack's TIFFs with factor 1f and computes features using this object's blur,
	 * gradient, dog, uMask and uMaskWeight settings and zDistance.
	 */
	private RobFeatureStack getFeatureStack(SortedListMap<Integer, String> stack) {
		List<ImageProcessor> images = LineagingUtilities.loadTifs(imageDir, stack, 1f);
		RobFeatureStack result = new RobFeatureStack(blurs, gradient, dog, uMask, uMaskWeight);
		result.calculateFeatures(images, zDistance);
		return result;
	}
}
