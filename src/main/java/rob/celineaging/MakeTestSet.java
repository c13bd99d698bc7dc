/*
 * Builds a Weka training set for telling nuclei from background, using an image series and a
 * lineage. For each time point with image files at t-1, t and t+1 and at least one nucleus, it
 * computes a MultiTimePointFeatureStack with ApplyClassifier's settings. It then samples random
 * voxels around the nuclei, labels each with isInside, and adds them to one Instances set whose
 * header comes from the first stack's feature names. At the end the set is written as ARFF.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.vector.SimpleVector;

import rob.lineager.ProjectDialog;

import org.fiji.trainableSegmentation.FeatureStack;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

public class MakeTestSet {
	String imageDir = "/Users/exampleuser/Projects/ablations/130209c/";
	String lineage = "/Users/exampleuser/Projects/ablations/130209cN";
	String arffFile = "/Users/exampleuser/Projects/ablations/130209c.arff";

	private int sampleSize = 1000;
	/**
	 * Set by run for each time point from the current planes; highlightAndSaveHits reads it to
	 * bound its random dots.
	 */
	private SimpleVector maxCoordinates;
	/**
	 * When true, every instance carries plane and time columns before the class value, and the
	 * header gets two extra names to match.
	 */
	private boolean addPlaneAndTime = false;

	
	public static void main(String[] args) {
		new MakeTestSet().run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit(0);
	}
	
	/**
	 * Works the same as LineagingUtilities.loadTifs. It returns null when no files exist for the
	 * time, which is how run skips the first and last time points, whose neighbours are missing.
	 */
	public static List<ImageProcessor> loadTifs(String file, int time, Float compression){
		if (compression == null) compression = 1f; 
		File f = new File(file);
		try {
			String imageFileDirectory = f.getAbsolutePath() + ProcessUtilities.getDirectorySeparator();
			SortedListMap<Integer, SortedListMap<Integer, String>> fileMap = ProjectDialog.initializeFileMap(imageFileDirectory);
			if (fileMap.containsKey(time)){
				List<ImageProcessor> imageMap = new ArrayList<ImageProcessor>();
				SortedListMap<Integer, String> map = fileMap.get(time);
				for (String plane: map){
					ImageProcessor ip = ImageUtilities.openImage(imageFileDirectory + plane).getProcessor();
					/* resize image */
					ip = ip.resize((int)(ip.getWidth() / compression)); 
					imageMap.add(ip);
				}
				return imageMap;
			}

		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private SimpleVector getMaxCoordinates(List<ImageProcessor> ips) {
		SimpleVector maxCoordinates = new SimpleVector(3);
		maxCoordinates.set(0, ips.get(0).getWidth());
		maxCoordinates.set(1, ips.get(0).getHeight());
		maxCoordinates.set(2, ips.size());
		return maxCoordinates;
	}

	/**
	 * For every time point of the lineage with images at t-1, t and t+1: the features that
	 * ApplyClassifier uses, sampled around the nuclei, labelled nucleus or background.
	 */
	private void run() {
		try {
			LineageMeasurement lm = StarryNightFormatIO.readNuclei(lineage, 0.1f, 1f, 1f);
			ApplyClassifier settings = new ApplyClassifier();
			Instances data = null;
			for (int time = lm.getFirstTimePoint(); time <= lm.getLastTimePoint(); time++) {
				List<ImageProcessor> ips = loadTifs(imageDir, time, null);
				List<ImageProcessor> before = loadTifs(imageDir, time - 1, null);
				List<ImageProcessor> after = loadTifs(imageDir, time + 1, null);
				List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
				if (ips == null || before == null || after == null || nuclei.isEmpty())
					continue;
				maxCoordinates = getMaxCoordinates(ips);
				MultiTimePointFeatureStack stack = new MultiTimePointFeatureStack(settings.blurs, settings.dog,
						settings.gradient, settings.uMaskWeight, settings.uMask);
				stack.calculateFeatures(ips, before, after, settings.zDistance);
				// The header is built once, from the first qualifying time point, so every later
				// stack must yield the same features in the same order.
				if (data == null) {
					List<String> names = new ArrayList<String>();
					for (int j = 0; j < stack.getNumberOfFeatures(); j++)
						names.add(stack.getName(j));
					if (addPlaneAndTime) {
						names.add("plane");
						names.add("time");
					}
					data = RobFeatureStack.getHeader(names, true, sampleSize);
				}
				// The sampling radius is twice the largest nucleus radius at this time, in the
				// lineage's physical units.
				float radius = 0;
				for (Nucleus n : nuclei)
					radius = Math.max(radius, n.getRadius());
				for (Instance instance : createTrainingInstances(stack, time, nuclei, lm.xyResolution, lm.zResolution, 2 * radius))
					data.add(instance);
			}
			writeDataToARFF(data, arffFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void highlightAndSaveHits(
			ImageProcessor imageProcessor, int plane, int time, List<Nucleus> nuclei,
			float xyRes, float zRes) {
		// Draws on an RGB copy: nucleus outlines in yellow, then 10,000 random pixels, cyan where
		// isInside reports a nucleus and red elsewhere. The result is saved as a TIFF.
		imageProcessor = imageProcessor.convertToRGB();
		imageProcessor.setColor(Color.yellow);
		drawNuclei(imageProcessor, nuclei, plane, xyRes);
		Random random = new Random();
		for (int i = 0; i<10*1000;i++){
			int x = (int) Math.round(random.nextDouble()
					* maxCoordinates.get(0));
			int y = (int) Math.round(random.nextDouble()
					* maxCoordinates.get(1));
			int nucleus = isInside(nuclei, x, y,
					plane, xyRes, zRes);
			if (nucleus == 0){
				imageProcessor.setColor(Color.CYAN);
			} else {
				imageProcessor.setColor(Color.red);
			}
			imageProcessor.drawDot(x, y);
		}
		ImageUtilities.saveAsTif(new ImagePlus("", imageProcessor), "/Users/exampleuser/Projects/CE_lineaging/classifier/test.tif");
	}

	private void drawNuclei(ImageProcessor iproc, Collection<Nucleus> nucleiC, int plane, float xyResolution) {
		// The plane number is used directly as the z value. Where the plane cuts a sphere, the
		// outline radius is sqrt(r² - zrel²): for example, r 5 and zrel 3 give 4. That radius is
		// then converted to pixels by xyResolution.
		float pZ = plane;
		for (Nucleus n: nucleiC){
			float r;
			float z;
			z = (float) n.getZ();
			r = n.getRadius();
			if (z + r >= pZ && z - r <= pZ) {
				float zrel = pZ - z;
				float r2 = (float) Math.sqrt(r*r - zrel*zrel);
				iproc.drawOval( (int) Math.round((-r2 + n.getX())/xyResolution), 
						(int) Math.round((-r2 + n.getY())/xyResolution), 2* Math.round(r2/xyResolution), 2* Math.round(r2/xyResolution));
			}
		}
	}

	/**
	 * sampleSize voxels, each at a random distance up to radius from a random nucleus centre
	 * (about half inside a nucleus when radius is twice the nucleus radius): the stack's feature
	 * values, plane and time if addPlaneAndTime, and the class index isInside gives.
	 */
	public List<Instance> createTrainingInstances(MultiTimePointFeatureStack stack, int time, List<Nucleus> nuclei, float xyRes, float zRes, double radius){
		Random random = new Random();
		int numberOfFeatures = stack.getNumberOfFeatures();
		List<Instance> result = new ArrayList<Instance>();
		while (result.size() < sampleSize) {
			Nucleus n = nuclei.get(random.nextInt(nuclei.size()));
			// Three Gaussian draws give a direction uniform over the sphere. Dividing by their
			// length and multiplying by a uniform fraction of radius puts the sample at a
			// uniformly distributed distance from the centre, so points crowd toward the nucleus.
			double[] d = { random.nextGaussian(), random.nextGaussian(), random.nextGaussian() };
			double scale = random.nextDouble() * radius / Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
			// Physical offsets are divided by the resolutions to get pixel and plane indices.
			int x = (int) Math.round((n.getX() + d[0] * scale) / xyRes);
			int y = (int) Math.round((n.getY() + d[1] * scale) / xyRes);
			int plane = (int) Math.round((n.getZ() + d[2] * scale) / zRes);
			// Samples outside the stack are dropped and redrawn, so the loop ends only once
			// sampleSize of them land inside.
			if (x < 0 || y < 0 || plane < 0 || x >= stack.getWidth() || y >= stack.getHeight() || plane >= stack.getNumberOfPlanes())
				continue;
			// Slot order is the features, then plane and time if enabled, then the class last; 20
			// features give 23 slots with plane and time, and 21 without.
			double[] values = new double[numberOfFeatures + (addPlaneAndTime ? 3 : 1)];
			for (int j = 0; j < numberOfFeatures; j++)
				values[j] = stack.getValue(j, x, y, plane);
			if (addPlaneAndTime) {
				values[numberOfFeatures] = plane;
				values[numberOfFeatures + 1] = time;
			}
			values[values.length - 1] = isInside(nuclei, x, y, plane, xyRes, zRes);
			result.add(new DenseInstance(1, values));
		}
		return result;
	}
	
	/**
	 * sampleSize random pixels of one plane: the values of the feature stack's slices, then the
	 * class index isInside gives.
	 */
	public List<Instance> createTrainingInstances(FeatureStack fs, int time, int plane, List<Nucleus> nuclei, float xyresolution, float zresolution){
		Random random = new Random();
		List<Instance> result = new ArrayList<Instance>();
		for (int i = 0; i < sampleSize; i++) {
			// Pixels are drawn uniformly over the whole plane, not near nuclei.
			int x = random.nextInt(fs.getWidth());
			int y = random.nextInt(fs.getHeight());
			double[] values = new double[fs.getSize() + 1];
			for (int j = 0; j < fs.getSize(); j++)
				values[j] = fs.getProcessor(j + 1).getPixelValue(x, y);
			values[fs.getSize()] = isInside(nuclei, x, y, plane, xyresolution, zresolution);
			result.add(new DenseInstance(1, values));
		}
		return result;
	}

	/**
	 * Converts the position to physical units (x and y times xyres, plane times zres) and tests it
	 * against each nucleus sphere. The first hit returns 0, so 0 means inside a nucleus and 1
	 * means background. For example, a nucleus at (10, 10, 5) with radius 3, xyres 0.1 and zres 1
	 * contains pixel (100, 100) on plane 5.
	 */
	private int isInside(List<Nucleus> nuclei, int x, int y, int plane, float xyres, float zres) {
		for (int i = 0; i< nuclei.size();i++) {
			Nucleus n = nuclei.get(i);
			double deltax = n.getX() - x*xyres;
			double deltay = n.getY() - y*xyres;
			double deltaz = n.getZ() - plane*zres;
			double distance = (float) Math
					.sqrt(deltaz* deltaz + deltay * deltay +deltax* deltax);
			if (distance<n.getRadius()) {
				return 0;
			}
		}
		return 1;
	}
	
	public static void writeDataToARFF(Instances dataset, String fileName) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
			// Instances.toString gives the full ARFF text, header and data; write failures are
			// printed, not thrown.
			writer.write(dataset.toString());
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	private void runOLD() {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tFeatureStack cannot be resolved to a variable\n\tFeatureStack cannot be resolved to a variable\n\tFeatureStack cannot be resolved to a variable\n\tFeatureStack cannot be resolved to a variable\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

}
