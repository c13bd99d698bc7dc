package rob.celineaging;

import ij.process.ImageProcessor;

import java.util.List;

import org.telvilor.collections.SortedListMap;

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
	}

	private void run() {
		throw new Error("Unresolved compilation problems: \n" + "\tLogistic cannot be resolved to a type\n"
				+ "\tLogistic cannot be resolved to a type\n"
				+ "\tThe method getClassifier(String) from the type LineagingUtilities refers to the missing type Classifier\n");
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
