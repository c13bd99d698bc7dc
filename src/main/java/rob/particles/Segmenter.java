package rob.particles;

import ij.gui.PolygonRoi;
import ij.process.ImageProcessor;

import java.util.List;

import rob.celineaging.MultiTimePointFeatureStack;
import rob.celineaging.RobFeatureStack;

import weka.classifiers.Classifier;

/**
 * The Weka classifier types could not be resolved when this class was built,
 * so every member throws an Error describing the unresolved references.
 */
public class Segmenter {
	
	/**
	 * Never assigned, because the constructor always throws.
	 */
	private Classifier cas;
	private RobFeatureStack features;
	
	/**
	 * Always throws an Error, so no Segmenter instance can be created and the instance methods
	 * cannot be reached.
	 */
	public Segmenter(String classifierPath, RobFeatureStack stack) {
		throw new Error("Unresolved compilation problems: \n\tThe import weka.classifiers cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tThe method getClassifier(String) from the type WekaUtilities refers to the missing type Classifier\n\tInstances cannot be resolved to a type\n\tThe method getInstances() from the type RobFeatureStack refers to the missing type Instances\n\tInstance cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getInstances(boolean) from the type MultiTimePointFeatureStack refers to the missing type Instances\n\tInstance cannot be resolved to a type\n");
	}
	
	
	public void setFeatureStack(RobFeatureStack stack) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public List<PolygonRoi3D> getParticles(List<ImageProcessor> images, float threshold) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public List<ImageProcessor> classify(List<ImageProcessor> images, float threshold) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tThe method getInstances() from the type RobFeatureStack refers to the missing type Instances\n\tInstance cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n");
	}

	
	/**
	 * Throws unconditionally. The Error is not an Exception, so a catch (Exception e) block in a
	 * caller does not stop it.
	 */
	public static List<ImageProcessor> getProbabilityImages(
			MultiTimePointFeatureStack stack, Classifier classifier) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getInstances(boolean) from the type MultiTimePointFeatureStack refers to the missing type Instances\n\tInstance cannot be resolved to a type\n");
	}

	/**
	 * Like every static method here, this throws instead of returning.
	 */
	public static List<List<PolygonRoi>> getParticlesOfThresholdImages(List<ImageProcessor> images) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Throws before touching its arguments, so the images are left unchanged.
	 */
	public static void blankRegionsCoveredByHulls(List<ImageProcessor> images,
			List<ParticleHull> hulls, float scale, float offset, float margin) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static List<PolygonRoi3D> parseTo3Droi(List<List<PolygonRoi>> rois) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Always throws, like every other member of this class.
	 */
	private static PolygonRoi3D fuse3Drois(PolygonRoi3D first,
			PolygonRoi3D second) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
