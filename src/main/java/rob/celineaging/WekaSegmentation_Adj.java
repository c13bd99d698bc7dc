package rob.celineaging;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Evaluation;
import org.fiji.trainableSegmentation.FastRandomForest;
import org.fiji.trainableSegmentation.FeatureStack;
import org.fiji.trainableSegmentation.FeatureStackArray;
import weka.classifiers.pmml.consumer.PMMLClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.core.Utils;
import weka.core.pmml.PMMLFactory;
import weka.core.pmml.PMMLModel;
import weka.gui.explorer.ClassifierPanel;

/**
 * Pixel classification in the manner of Trainable Weka Segmentation's WekaSegmentation: a Weka
 * classifier (by default a random forest) applied to the feature stacks of an image's slices.
 */
public class WekaSegmentation_Adj {

	/** maximum number of classes (labels for pixels) */
	public static final int MAX_NUM_CLASSES = 5;
	/** array of lists of ROIs for each slice and class */
	private Vector<ArrayList<Roi>>[] examples;
	/** classifier */
	private AbstractClassifier classifier;
	/** header of the training data set */
	Instances trainHeader;
	/** fast random forest classifier */
	private FastRandomForest rf;
	/** flag to update the header with current feature list */
	private boolean updateWholeData;
	/** flag to update the feature stacks */
	private boolean updateFeatures;
	/** feature stack for each image to be updated (i.e. new slice was added) */
	private boolean[] featureStackToUpdateTrain;
	/** feature stack for each test image to be updated */
	private boolean[] featureStackToUpdateTest;
	/** number of classes */
	private int numOfClasses;
	/** list of classes class names */
	private String[] classLabels;

	/** Random Forest parameter */
	/** number of trees in each model */
	private int numOfTrees;
	/** number of random features per node */
	private int randomFeatures;
	/** maximum level of each tree (0 for unlimited) */
	private int maxDepth;
	/** class names of the loaded classifier's training header */
	ArrayList<String> loadedClassNames;
	/** membrane parameters */
	private int membraneThickness;
	private int membranePatchSize;
	private float minimumSigma;
	private float maximumSigma;
	private boolean[] enabledFeatures;

	/** flag to use neighborhood */
	private boolean useNeighbors;

	/** list of the names of features included in the current feature stacks */
	private ArrayList<String> featureNames;
	/** flag to homogenize classes distributions */
	private boolean homogenizeClasses;
	/** current project folder */
	private String projectFolder;

	private ExecutorService exe;

	/** feature stacks of the image to classify */
	private FeatureStackArray featureStackArray;

	/**
	 * Two classes, a random forest of 200 trees with 2 random features per node and no depth
	 * limit, sigmas 1 to 16, the first five features enabled. LEVEL_TO_APPLY_ID is not read.
	 */
	public WekaSegmentation_Adj(final String LEVEL_TO_APPLY_ID) {
		numOfClasses = 2;
		classLabels = new String[MAX_NUM_CLASSES];
		for (int i = 0; i < MAX_NUM_CLASSES; i++)
			classLabels[i] = "class " + (i + 1);
		numOfTrees = 200;
		randomFeatures = 2;
		maxDepth = 0;
		rf = new FastRandomForest();
		rf.setNumTrees(numOfTrees);
		rf.setNumFeatures(randomFeatures);
		rf.setMaxDepth(maxDepth);
		classifier = rf;
		membraneThickness = 1;
		membranePatchSize = 19;
		minimumSigma = 1;
		maximumSigma = 16;
		enabledFeatures = new boolean[FeatureStack.availableFeatures.length];
		for (int i = 0; i < 5; i++)
			enabledFeatures[i] = true;
		featureNames = new ArrayList<String>();
		loadedClassNames = new ArrayList<String>();
	}

	/**
	 * Loads a PMML model (ClassifierPanel.PMML_FILE_EXTENSION) or a serialized classifier, with the
	 * training header after it if there is one; false if it cannot be read.
	 */
	public boolean loadClassifier(final String filename) {
		try {
			if (filename.endsWith(ClassifierPanel.PMML_FILE_EXTENSION)) {
				PMMLModel model = PMMLFactory.getPMMLModel(filename);
				if (!(model instanceof PMMLClassifier))
					return false;
				classifier = (PMMLClassifier) model;
				trainHeader = null;
			} else {
				Object[] objects = SerializationHelper.readAll(filename);
				classifier = (AbstractClassifier) objects[0];
				trainHeader = objects.length > 1 ? (Instances) objects[1] : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		loadedClassNames = new ArrayList<String>();
		if (trainHeader != null) {
			trainHeader.setClassIndex(trainHeader.numAttributes() - 1);
			for (int i = 0; i < trainHeader.numClasses(); i++)
				loadedClassNames.add(trainHeader.classAttribute().value(i));
		}
		return true;
	}

	public AbstractClassifier getClassifier(){
		return classifier;
	}

	/**
	 * Writes the classifier and the training header; false if that fails.
	 */
	public boolean saveClassifier(final String filename) {
		try {
			if (trainHeader == null)
				SerializationHelper.write(filename, classifier);
			else
				SerializationHelper.writeAll(filename, new Object[] { classifier, new Instances(trainHeader, 0) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setClassifier(final AbstractClassifier newClassifier) {
		this.classifier = newClassifier;
	}

	/**
	 * Trains the classifier (if rebuildTrain) on slices 1 to numTrainingSlices of trainingImage and
	 * returns its error rate on slices 1 to numTestSlices of testImage. labelImage holds the class
	 * index of every pixel: first the numTrainingSlices training slices, then the test slices.
	 */
	public double getTestError(final ImagePlus trainingImage, final ImagePlus testImage, 
			final ImagePlus labelImage, final int numTrainingSlices, final int numTestSlices, final boolean rebuildTrain) {
		ArrayList<String> classes = new ArrayList<String>(Arrays.asList(classLabels).subList(0, numOfClasses));
		Instances[] data = new Instances[2];
		for (int i = 1; i <= numTrainingSlices + numTestSlices; i++) {
			int set = i <= numTrainingSlices ? 0 : 1;
			ImagePlus image = set == 0 ? trainingImage : testImage;
			FeatureStack fs = new FeatureStack(new ImagePlus("", image.getImageStack().getProcessor(set == 0 ? i : i - numTrainingSlices)));
			fs.setMinimumSigma(minimumSigma);
			fs.setMaximumSigma(maximumSigma);
			fs.setMembraneSize(membraneThickness);
			fs.setMembranePatchSize(membranePatchSize);
			fs.setEnabledFeatures(enabledFeatures);
			if (data[set] == null) {
				ArrayList<Attribute> attributes = new ArrayList<Attribute>();
				for (int f = 1; f <= fs.getSize(); f++)
					attributes.add(new Attribute(fs.getSliceLabel(f)));
				attributes.add(new Attribute("class", classes));
				data[set] = new Instances(set == 0 ? "training" : "test", attributes, 0);
				data[set].setClassIndex(fs.getSize());
			}
			ImageProcessor labels = labelImage.getImageStack().getProcessor(i);
			for (int y = 0; y < fs.getHeight(); y++)
				for (int x = 0; x < fs.getWidth(); x++) {
					double[] values = new double[fs.getSize() + 1];
					for (int f = 0; f < fs.getSize(); f++)
						values[f] = fs.getProcessor(f + 1).getPixelValue(x, y);
					values[fs.getSize()] = labels.getPixel(x, y);
					data[set].add(new DenseInstance(1, values));
				}
		}
		try {
			if (rebuildTrain) {
				classifier.buildClassifier(data[0]);
				trainHeader = new Instances(data[0], 0);
			}
			Evaluation evaluation = new Evaluation(data[0]);
			evaluation.evaluateModel(classifier, data[1]);
			return evaluation.errorRate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The data of an ARFF file, the last attribute the class; null if it cannot be read.
	 */
	public Instances readDataFromARFF(String path){
		try {
			Instances data;
			try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
				data = new Instances(reader);
			}
			data.setClassIndex(data.numAttributes() - 1);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * false if the file cannot be written.
	 */
	public boolean writeDataToARFF(Instances data, String path){
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(path));
			writer.write(data.toString());
			writer.newLine();
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Classifies every pixel of every slice of testImage from its feature stack, the slices shared
	 * out over numThreads threads: one 8-bit slice of class indices per slice, or with
	 * probabilityMaps one 32-bit slice per class (classnames) per slice.
	 */
	public ImagePlus applyClassifier(final ImagePlus testImage, final FeatureStackArray featureStack, final int numThreads,
			final boolean probabilityMaps, final ArrayList<String> classnames) {
		final int width = testImage.getWidth();
		final int height = testImage.getHeight();
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		for (int f = 1; f <= featureStack.get(0).getSize(); f++)
			attributes.add(new Attribute(featureStack.get(0).getSliceLabel(f)));
		attributes.add(new Attribute("class", classnames));
		Instances dataInfo = new Instances("segment", attributes, 0);
		dataInfo.setClassIndex(dataInfo.numAttributes() - 1);
		exe = Executors.newFixedThreadPool(numThreads);
		List<Future<double[][]>> futures = new ArrayList<Future<double[][]>>();
		int slicesPerThread = (featureStack.getSize() + numThreads - 1) / numThreads;
		for (int start = 0; start < featureStack.getSize(); start += slicesPerThread)
			futures.add(exe.submit(classifyInstances(featureStack, dataInfo, start, Math.min(start + slicesPerThread, featureStack.getSize()),
					classifier, new AtomicInteger(), probabilityMaps)));
		ImageStack result = new ImageStack(width, height);
		try {
			for (Future<double[][]> future : futures) {
				double[][] pixels = future.get();
				for (int first = 0; first < pixels.length; first += width * height) {
					if (probabilityMaps) {
						for (int c = 0; c < classnames.size(); c++) {
							FloatProcessor fp = new FloatProcessor(width, height);
							for (int i = 0; i < width * height; i++)
								fp.setf(i, (float) pixels[first + i][c]);
							result.addSlice(classnames.get(c), fp);
						}
					} else {
						ByteProcessor bp = new ByteProcessor(width, height);
						for (int i = 0; i < width * height; i++)
							bp.set(i, (int) pixels[first + i][0]);
						result.addSlice("", bp);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			exe.shutdown();
		}
		return new ImagePlus("Classification result", result);
	}

	/**
	 * Classifies testData, pixels of slices of the size of the feature stacks in the order
	 * classifyInstances gives them, shared out over numThreads threads: one 8-bit slice of class
	 * indices per slice, or with probabilityMaps numClasses 32-bit slices per slice.
	 */
	public ImagePlus applyClassifier(Instances testData, int classification, int numThreads, int numClasses, boolean probabilityMaps) {
		final int width = featureStackArray.get(0).getWidth();
		final int height = featureStackArray.get(0).getHeight();
		exe = Executors.newFixedThreadPool(numThreads);
		List<Future<double[][]>> futures = new ArrayList<Future<double[][]>>();
		int instancesPerThread = (testData.numInstances() + numThreads - 1) / numThreads;
		for (int start = 0; start < testData.numInstances(); start += instancesPerThread)
			futures.add(exe.submit(classifyInstances(new Instances(testData, start, Math.min(instancesPerThread, testData.numInstances() - start)),
					classifier, new AtomicInteger(), probabilityMaps)));
		ImageStack result = new ImageStack(width, height);
		try {
			List<double[]> pixels = new ArrayList<double[]>();
			for (Future<double[][]> future : futures)
				pixels.addAll(Arrays.asList(future.get()));
			for (int first = 0; first < pixels.size(); first += width * height) {
				for (int c = 0; c < (probabilityMaps ? numClasses : 1); c++) {
					ImageProcessor ip = probabilityMaps ? new FloatProcessor(width, height) : new ByteProcessor(width, height);
					for (int i = 0; i < width * height; i++)
						ip.setf(i, (float) pixels.get(first + i)[c]);
					result.addSlice(probabilityMaps ? testData.classAttribute().value(c) : "", ip);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			exe.shutdown();
		}
		return new ImagePlus("Classification result", result);
	}

	/**
	 * Classifies the pixels of slices startSlice (0-based) to endSlice (exclusive), slice by slice
	 * and row by row, from the feature stacks' values: per pixel the class distribution if
	 * keepDistribution, else the class index alone. data gives the attributes.
	 */
	static Callable<double[][]> classifyInstances(		
			FeatureStackArray featureStack,
			Instances data,
			int startSlice,
			int endSlice,
			AbstractClassifier classifier,
			AtomicInteger counter,
			boolean keepDistribution) {
		return new Callable<double[][]>() {
			public double[][] call() throws Exception {
				int width = featureStack.get(0).getWidth();
				int height = featureStack.get(0).getHeight();
				double[][] result = new double[(endSlice - startSlice) * width * height][];
				int i = 0;
				for (int slice = startSlice; slice < endSlice; slice++) {
					FeatureStack fs = featureStack.get(slice);
					for (int y = 0; y < height; y++)
						for (int x = 0; x < width; x++) {
							double[] values = new double[fs.getSize() + 1];
							for (int f = 0; f < fs.getSize(); f++)
								values[f] = fs.getProcessor(f + 1).getPixelValue(x, y);
							values[fs.getSize()] = Utils.missingValue();
							DenseInstance instance = new DenseInstance(1, values);
							instance.setDataset(data);
							result[i++] = keepDistribution ? classifier.distributionForInstance(instance)
									: new double[] { classifier.classifyInstance(instance) };
							counter.incrementAndGet();
						}
				}
				return result;
			}
		};
	}

	/**
	 * Classifies each instance of data: its class distribution if keepDistribution, else its class
	 * index alone.
	 */
	static Callable<double[][]> classifyInstances(
			Instances data,
			AbstractClassifier classifier,
			AtomicInteger counter,
			boolean keepDistribution) {
		return new Callable<double[][]>() {
			public double[][] call() throws Exception {
				double[][] result = new double[data.numInstances()][];
				for (int i = 0; i < data.numInstances(); i++) {
					Instance instance = data.instance(i);
					result[i] = keepDistribution ? classifier.distributionForInstance(instance)
							: new double[] { classifier.classifyInstance(instance) };
					counter.incrementAndGet();
				}
				return result;
			}
		};
	}

	/**
	 * Enables the features of FeatureStack.availableFeatures that newFeatures names; false for none.
	 */
	public boolean setFeatures(ArrayList<String> newFeatures) {
		if (newFeatures == null || newFeatures.isEmpty())
			return false;
		boolean[] enabled = new boolean[FeatureStack.availableFeatures.length];
		for (int i = 0; i < FeatureStack.availableFeatures.length; i++)
			enabled[i] = newFeatures.contains(FeatureStack.availableFeatures[i]);
		setEnabledFeatures(enabled);
		return true;
	}

	public void setMembraneThickness(final int thickness) {
		this.membraneThickness = thickness;
		featureStackArray.setMembraneSize(thickness);
	}

	public int getMembraneThickness() {
		return membraneThickness;
	}

	public void setMembranePatchSize(final int membranePatchSize) {
		this.membranePatchSize = membranePatchSize;
		featureStackArray.setMembranePatchSize(membranePatchSize);
	}

	public int getMembranePatchSize() {
		return membranePatchSize;
	}

	public void setMaximumSigma(final float sigma) {
		this.maximumSigma = sigma;
		featureStackArray.setMaximumSigma(sigma);
	}

	public float getMaximumSigma() {
		return maximumSigma;
	}

	public void setMinimumSigma(final float sigma) {
		this.minimumSigma = sigma;
		featureStackArray.setMinimumSigma(sigma);
	}

	public float getMinimumSigma() {
		return minimumSigma;
	}

	public int getNumOfTrees() {
		return numOfTrees;
	}

	public int getNumRandomFeatures(){
		return randomFeatures;
	}

	public int getMaxDepth(){
		return maxDepth;
	}

	public void setDoHomogenizeClasses(final boolean homogenize){
		this.homogenizeClasses = homogenize;
	}

	public boolean doHomogenizeClasses(){
		return homogenizeClasses;
	}

	public void setUpdateFeatures(boolean updateFeatures){
		this.updateFeatures = updateFeatures;
	}

	/**
	 * Marks the features, and the feature stack of every slice, to be calculated again.
	 */
	public void setFeaturesDirty() {
		updateFeatures = true;
		featureStackToUpdateTrain = new boolean[featureStackArray.getSize()];
		Arrays.fill(featureStackToUpdateTrain, true);
	}

	/**
	 * Sets the random forest's number of trees, random features per node and maximum depth (0 for
	 * unlimited) and makes it the classifier; false for fewer than one tree.
	 */
	public boolean updateClassifier(int newNumTrees, int newRandomFeatures, int newMaxDepth) {
		if (newNumTrees < 1)
			return false;
		numOfTrees = newNumTrees;
		randomFeatures = newRandomFeatures;
		maxDepth = newMaxDepth;
		rf.setNumTrees(numOfTrees);
		rf.setNumFeatures(randomFeatures);
		rf.setMaxDepth(maxDepth);
		classifier = rf;
		return true;
	}

	public void setEnabledFeatures(boolean[] features){
		this.enabledFeatures = features;
		featureStackArray.setEnabledFeatures(features);
	}

	public boolean[] getEnabledFeatures(){
		return enabledFeatures;
	}

	/**
	 * Adds the instances of source to target.
	 */
	public void mergeDataInPlace(Instances target, Instances source) {
		for (Instance instance : source)
			target.add(instance);
	}

	/**
	 * Stops the classification threads and the feature stacks.
	 */
	public void shutDownNow(){
		if (exe != null)
			exe.shutdownNow();
		featureStackArray.shutDownNow();
	}

	public void setFeatureStackArray(FeatureStackArray fsArray){
		this.featureStackArray = fsArray;
	}

	public void setLoadedClassNames(ArrayList<String> newClassNames){
		this.loadedClassNames = newClassNames;
	}

	/**
	 * Saves the feature stack of slice (1-based) as tif sliceName in projectFolder.
	 */
	public void saveFeatureStack(int slice, String projectFolder, String sliceName) {
		featureStackArray.get(slice - 1).saveStackAsTiff(projectFolder + File.separator + sliceName);
	}

	public void setClassLabels(String[] classLabels){
		this.classLabels = classLabels;
	}

	public String[] getClassLabels(){
		return classLabels;
	}

}
