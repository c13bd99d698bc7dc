package rob.particles;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.elderio.utilities.ImageUtilities;

import rob.celineaging.MultiTimePointFeatureStack;
import rob.celineaging.RobFeatureStack;
import rob.utilities.ParticleHullUtilities;
import rob.utilities.WekaUtilities;

import weka.classifiers.Classifier;
import weka.core.Instances;

/**
 * Finds nuclei as 3D particles: classifies voxels with a Weka model on RobFeatureStack features,
 * or takes images thresholded already, and links the particles of consecutive planes.
 */
public class Segmenter {
	
	private Classifier cas;
	private RobFeatureStack features;
	
	public Segmenter(String classifierPath, RobFeatureStack stack) {
		cas = WekaUtilities.getClassifier(classifierPath);
		features = stack;
	}
	
	
	public void setFeatureStack(RobFeatureStack stack) {
		features = stack;
	}


	/**
	 * The 3D particles where the classifier gives P(nucleus) of at least one half.
	 */
	public List<PolygonRoi3D> getParticles(List<ImageProcessor> images, float zDistance) {
		List<ImageProcessor> classified = classify(images, zDistance);
		for (ImageProcessor ip : classified)
			ip.setThreshold(128, 255, ImageProcessor.NO_LUT_UPDATE);
		return parseTo3Droi(getParticlesOfThresholdImages(classified));
	}


	/**
	 * One 8-bit image per plane holding 255 * P(nucleus); zDistance is the plane distance in
	 * pixels for the features.
	 */
	public List<ImageProcessor> classify(List<ImageProcessor> images, float zDistance) {
		features.calculateFeatures(images, zDistance);
		Instances data = features.getInstances();
		List<ImageProcessor> result = new ArrayList<ImageProcessor>();
		for (ImageProcessor ip : getProbabilityImages(data, cas, images.get(0).getWidth(), images.get(0).getHeight())) {
			ip.multiply(255);
			result.add(ip.convertToByte(false));
		}
		return result;
	}

	
	/**
	 * One float image per plane holding P(nucleus) of each voxel of the stack.
	 */
	public static List<ImageProcessor> getProbabilityImages(
			MultiTimePointFeatureStack stack, Classifier classifier) {
		Instances data = stack.getInstances(true);
		return getProbabilityImages(data, classifier, stack.getWidth(), stack.getHeight());
	}

	/**
	 * data holds the voxels in the order of RobFeatureStack.getInstances.
	 */
	private static List<ImageProcessor> getProbabilityImages(Instances data, Classifier classifier, int width, int height) {
		List<ImageProcessor> result = new ArrayList<ImageProcessor>();
		try {
			for (int i = 0; i < data.numInstances(); i++) {
				if (i % (width * height) == 0)
					result.add(new FloatProcessor(width, height));
				double[] distribution = classifier.distributionForInstance(data.instance(i));
				result.get(result.size() - 1).setf(i % width, (i / width) % height, (float) distribution[0]);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Per plane, the outlines of the regions within the threshold set on the image.
	 */
	public static List<List<PolygonRoi>> getParticlesOfThresholdImages(List<ImageProcessor> images) {
		List<List<PolygonRoi>> result = new ArrayList<List<PolygonRoi>>();
		for (ImageProcessor ip : images)
			result.add(ImageUtilities.findParticles(new ImagePlus("", ip), 0, 1, 0, Double.POSITIVE_INFINITY, false));
		return result;
	}
	
	/**
	 * Sets to 0 the region of each hull, scaled by margin, in images (xy pixels of xyResolution,
	 * planes of zResolution).
	 */
	public static void blankRegionsCoveredByHulls(List<ImageProcessor> images,
			List<ParticleHull> hulls, float xyResolution, float zResolution, float margin) {
		for (ParticleHull hull : hulls) {
			PolygonRoi3D roi = ParticleHullUtilities.convertToPolygon(hull, xyResolution, zResolution);
			roi.scale(margin);
			for (int plane = 0; plane < images.size(); plane++) {
				Roi planeRoi = roi.getRoiForPlane(plane);
				if (planeRoi != null) {
					images.get(plane).setValue(0);
					images.get(plane).fill(planeRoi);
				}
			}
		}
	}
	
	/**
	 * Links the particles of consecutive planes (rois.get(plane)) that overlap into one 3D
	 * particle; particles of one plane that meet the same 3D particle share its entry, and 3D
	 * particles that meet the same particle are fused.
	 */
	public static List<PolygonRoi3D> parseTo3Droi(List<List<PolygonRoi>> rois) {
		List<PolygonRoi3D> result = new ArrayList<PolygonRoi3D>();
		List<PolygonRoi3D> previous = new ArrayList<PolygonRoi3D>();
		for (int plane = 0; plane < rois.size(); plane++) {
			List<PolygonRoi3D> current = new ArrayList<PolygonRoi3D>();
			for (PolygonRoi roi : rois.get(plane)) {
				PolygonRoi3D match = null;
				for (PolygonRoi3D candidate : new ArrayList<PolygonRoi3D>(previous)) {
					if (!overlap(candidate.getRoiForPlane(plane - 1), roi))
						continue;
					if (match == null) {
						match = candidate;
					} else {
						match = fuse3Drois(match, candidate);
						result.remove(candidate);
						previous.remove(candidate);
						current.remove(candidate);
					}
				}
				if (match == null) {
					List<Roi> planes = new ArrayList<Roi>();
					planes.add(roi);
					match = new PolygonRoi3D(planes, plane);
					result.add(match);
				} else {
					Roi existing = match.getRoiForPlane(plane);
					match.setRoi(existing == null ? roi : new ShapeRoi(existing).or(new ShapeRoi(roi)), plane);
				}
				if (!current.contains(match))
					current.add(match);
			}
			previous = current;
		}
		return result;
	}

	/**
	 * Whether the two regions share a pixel; false if either is null.
	 */
	private static boolean overlap(Roi first, Roi second) {
		if (first == null || second == null)
			return false;
		Rectangle r = first.getBounds().intersection(second.getBounds());
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if (first.contains(x, y) && second.contains(x, y))
					return true;
		return false;
	}
	
	/**
	 * Adds the regions of second to first, plane by plane, and returns first.
	 */
	private static PolygonRoi3D fuse3Drois(PolygonRoi3D first,
			PolygonRoi3D second) {
		for (int plane = second.getPlaneOffset(); plane < second.getPlaneOffset() + second.getNumberOfPlanes(); plane++) {
			Roi a = first.getRoiForPlane(plane);
			Roi b = second.getRoiForPlane(plane);
			if (b != null)
				first.setRoi(a == null ? b : new ShapeRoi(a).or(new ShapeRoi(b)), plane);
		}
		return first;
	}

}
