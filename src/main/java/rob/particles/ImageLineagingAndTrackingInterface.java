package rob.particles;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.telvilor.collections.Pair;
import org.telvilor.math.vector.SimpleVector;

import rob.celineaging.SimpleImageStackGradient;

import weka.classifiers.Classifier;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class ImageLineagingAndTrackingInterface {
	String imageDir;
	String lineage;
	Color[] colors;
	private int time;
	private int width;
	private double e;
	private int zFactor;
	private SimpleVector maxCoordinates;
	private ImagePlus originalImage;
	private JFrame jf;
	private JPanel basisPanel;
	private Component iImgCanvas;
	private ImagePlus shownImage;
	private List<ParticleHull> ph;
	private List<Nucleus> nuclei;
	private JScrollPane js;
	private LineageMeasurement lm;
	private List<ImageProcessor> ips;
	private int folds;
	private Classifier clusterModel;
	private String clusterModelFile;
	Random rand;

	float[] blurs;
	float[] gradient;
	float[] dog;
	float[] uMask;
	float[] uMaskWeight;

	public ImageLineagingAndTrackingInterface() {
		throw new Error("Unresolved compilation problems: \n\tThe import weka.classifiers cannot be resolved\n\tThe import weka.clusterers cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tClassifier cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getClusterAttributes() from the type ImageLineagingAndTrackingInterface refers to the missing type FastVector\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tThe method getImageEnergy(float[], SimpleImageStackGradient) from the type GradientParticleRunner is not visible\n");
	}

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void getClusterRun() {
		throw new Error("Unresolved compilation problems: \n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	private int getMatchingNuclei(List<Nucleus> candidates, PolygonRoi3D roi) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void runSystematicEvaluation() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void preAmble() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void run() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private double sqd(double value) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Polygon scalePolygon(Polygon polygon, float factor) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private FastVector getClusterAttributes() {
		throw new Error("Unresolved compilation problems: \n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}

	List<Pair<float[], Float>> getCentroids(Instance inst, Instances data) {
		throw new Error("Unresolved compilation problems: \n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	Instances getPolygonRoi3DInstances(PolygonRoi3D roi) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	Instances getClusterInstancesForPolygon3d(List<Instances> rois) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getClusterAttributes() from the type ImageLineagingAndTrackingInterface refers to the missing type FastVector\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	public List<PolygonRoi3D> parseTo3Droi(List<List<PolygonRoi>> rois) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private PolygonRoi3D fuse3Drois(PolygonRoi3D first, PolygonRoi3D second) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<List<PolygonRoi>> getParticles(List<ImageProcessor> processors) {
		throw new Error("Unresolved compilation problem: \n");
	}

	List<ImageProcessor> getInstances(List<ImageProcessor> processors,
			Classifier classifier) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}

	private ImageProcessor getDoG(ImageProcessor processor, double sigma1,
			double sigma2) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor getGaussianBlur(ImageProcessor processor, float sigma) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<ImageProcessor> applyClassifier(List<ImageProcessor> processors) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void saveImageToFile(String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Classifier getClassifier(String modelFile) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n");
	}

	private List<Nucleus> getNuclei(List<ParticleHull> hulls) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private float getMaxDistance(List<float[]> points) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private PolygonRoi3D convertToPolygon(ParticleHull hull) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<float[]> getConvexHullPoints(ParticleHull hull) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void evaluateStatistics2(GradientParticleRunner runner,
			ArrayList<ParticleHull> hulls, SampledImageStackGradient gradient) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void evaluateStatistics(GradientParticleRunner runner,
			ArrayList<ParticleHull> hulls, SimpleImageStackGradient gradient) {
		throw new Error("Unresolved compilation problem: \n\tThe method getImageEnergy(float[], SimpleImageStackGradient) from the type GradientParticleRunner is not visible\n");
	}

	private void setImage(int index, ParticleHull hull) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImagePlus getImageStitch(List<ImageProcessor> processors,
			int columns, int rows) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private SimpleVector getMaxCoordinates(List<ImageProcessor> processors) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setImage(List<Nucleus> nucleiToShow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void setImage(List<Nucleus> nucleiToShow, List<PolygonRoi3D> rois) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void drawPolygonRois(List<PolygonRoi3D> rois,
			ImageProcessor processor) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void update(List<Nucleus> nucleiToShow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawNuclei(ImageProcessor processor,
			Collection<Nucleus> nucleiToDraw) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawNuclei(ImageProcessor processor, int timePoint) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<Nucleus> transform(Set<Nucleus> nucleusSet) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor highlightParticle(ImageProcessor processor,
			ParticleHull hull, int color) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawParticleHulls(ImageProcessor processor,
			List<ParticleHull> hulls) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawParticles(ImageProcessor processor,
			List<ParticleHull> hulls) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<ImageProcessor> loadTifs(String path, int index, Float scale) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ParticleHull getParticleRepresentation(Nucleus nucleus) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ParticleHull getParticleRepresentation(float[] coordinates,
			float radius) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
