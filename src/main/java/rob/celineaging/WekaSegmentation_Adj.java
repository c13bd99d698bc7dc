package rob.celineaging;

import ij.ImagePlus;
import ij.gui.Roi;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import weka.classifiers.AbstractClassifier;
import unnamed.FastRandomForest;
import unnamed.FeatureStackArray;
import weka.core.Instances;

/**
 * Every member of this class throws an Error, since it was built while
 * its dependencies could not be resolved.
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
	/**
	 * Like every instance field, this can only be seen through an object whose construction never
	 * completes.
	 */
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

	/**
	 * The constructor always throws an Error, so no instance of this class, or of any subclass,
	 * can finish construction. LEVEL_TO_APPLY_ID is never read. Error is not an Exception, so a
	 * catch (Exception e) around the constructor call will not intercept it.
	 */
	public WekaSegmentation_Adj(final String LEVEL_TO_APPLY_ID) {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.vecmath cannot be resolved\n\tThe import org.fiji.trainableSegmentation cannot be resolved\n\tThe import org.fiji.trainableSegmentation cannot be resolved\n\tThe import org.fiji.trainableSegmentation cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tThe import weka cannot be resolved\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifierPanel cannot be resolved to a variable\n\tPMMLModel cannot be resolved to a type\n\tPMMLFactory cannot be resolved\n\tPMMLClassifier cannot be resolved to a type\n\tPMMLClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tEvaluation cannot be resolved to a type\n\tEvaluation cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tRandomForest cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tDenseInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tFeatureStack cannot be resolved to a variable\n\tFeatureStack cannot be resolved to a variable\n\tfeatureStackArray cannot be resolved or is not a field\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n\ttrainingImage cannot be resolved\n\tfeatureStackArray cannot be resolved\n\tFastRandomForest cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tfeatureStackArray cannot be resolved\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tfeatureStackArray cannot be resolved\n\tFeatureStackArray cannot be resolved to a type\n\tfeatureStackArray cannot be resolved or is not a field\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n");
	}

	/**
	 * The boolean result is never produced. A bad or null filename does not yield false; every
	 * call ends in the same thrown Error.
	 */
	public boolean loadClassifier(final String filename) {
		throw new Error("Unresolved compilation problems: \n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifierPanel cannot be resolved to a variable\n\tPMMLModel cannot be resolved to a type\n\tPMMLFactory cannot be resolved\n\tPMMLClassifier cannot be resolved to a type\n\tPMMLClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n");
	}

	public AbstractClassifier getClassifier(){
		throw new Error("Unresolved compilation problems: \n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n");
	}

	/**
	 * As with loading, no false is ever returned. Callers that branch on the result never reach
	 * either branch.
	 */
	public boolean saveClassifier(final String filename) {
		throw new Error("Unresolved compilation problems: \n\tAbstractClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n");
	}

	public void setClassifier(final AbstractClassifier newClassifier) {
		throw new Error("Unresolved compilation problems: \n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n");
	}

	/**
	 * This always throws before any image is read. The slice counts and rebuildTrain are not
	 * validated, so zero, negative or null inputs all end the same way.
	 */
	public double getTestError(final ImagePlus trainingImage, final ImagePlus testImage, 
			final ImagePlus labelImage, final int numTrainingSlices, final int numTestSlices, final boolean rebuildTrain) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tFeatureStack cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tEvaluation cannot be resolved to a type\n\tEvaluation cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n");
	}

	/**
	 * No Instances object is ever returned, including for a null or missing path.
	 */
	public Instances readDataFromARFF(String path){
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n");
	}

	/**
	 * The boolean result is never produced, and nothing is written to the path.
	 */
	public boolean writeDataToARFF(Instances data, String path){
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n");
	}

	/**
	 * No ImagePlus is ever returned. numThreads, probabilityMaps and classnames have no effect on
	 * the outcome.
	 */
	public ImagePlus applyClassifier(final ImagePlus testImage, final FeatureStackArray featureStack, final int numThreads,
			final boolean probabilityMaps, final ArrayList<String> classnames) {
		throw new Error("Unresolved compilation problems: \n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFeatureStackArray cannot be resolved to a type\n");
	}

	/**
	 * This overload takes already-built Instances instead of a feature stack. It likewise always
	 * throws, whatever the values of classification and numClasses.
	 */
	public ImagePlus applyClassifier(Instances testData, int classification, int numThreads, int numClasses, boolean probabilityMaps) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tRandomForest cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n");
	}

	/**
	 * This is static, so unlike the instance methods it can be reached without an object. It still
	 * always throws an Error: no Callable is returned, the counter is never incremented, and
	 * startSlice and endSlice are not range-checked.
	 */
	static Callable<double[][]> classifyInstances(		
			FeatureStackArray featureStack,
			Instances data,
			int startSlice,
			int endSlice,
			AbstractClassifier classifier,
			AtomicInteger counter,
			boolean keepDistribution) {
		throw new Error("Unresolved compilation problems: \n\tFeatureStackArray cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n\tDenseInstance cannot be resolved to a type\n");
	}

	/**
	 * This overload has no feature stack and behaves like the one above. It always throws an Error
	 * before data, classifier or counter are touched, and null arguments give the same result.
	 */
	static Callable<double[][]> classifyInstances(
			Instances data,
			AbstractClassifier classifier,
			AtomicInteger counter,
			boolean keepDistribution) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tAbstractClassifier cannot be resolved to a type\n");
	}

	/**
	 * The boolean result is never produced. An empty or null feature list throws the same Error as
	 * a full one.
	 */
	public boolean setFeatures(ArrayList<String> newFeatures) {
		throw new Error("Unresolved compilation problems: \n\tFeatureStack cannot be resolved to a variable\n\tFeatureStack cannot be resolved to a variable\n\tfeatureStackArray cannot be resolved or is not a field\n");
	}

	/**
	 * This setter, like the sigma and patch-size setters, throws instead of storing the value. No
	 * range check is applied to thickness.
	 */
	public void setMembraneThickness(final int thickness) {
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	/**
	 * The getters throw as well; none of them returns the field of the same name.
	 */
	public int getMembraneThickness() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setMembranePatchSize(final int membranePatchSize) {
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	public int getMembranePatchSize() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setMaximumSigma(final float sigma) {
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	public float getMaximumSigma() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setMinimumSigma(final float sigma) {
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	public float getMinimumSigma() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getNumOfTrees() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getNumRandomFeatures(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getMaxDepth(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setDoHomogenizeClasses(final boolean homogenize){
		throw new Error("Unresolved compilation problem: \n");
	}

	public boolean doHomogenizeClasses(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setUpdateFeatures(boolean updateFeatures){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setFeaturesDirty() {
		throw new Error("Unresolved compilation problems: \n\ttrainingImage cannot be resolved\n\tfeatureStackArray cannot be resolved\n");
	}

	/**
	 * The slice range and markerType are not checked. Reversed or out-of-range values throw the
	 * same Error, and no classifier is built.
	 */
	public boolean updateClassifier(int startSlice, int endSlice, int markerType) {
		throw new Error("Unresolved compilation problems: \n\tFastRandomForest cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n\tFastRandomForest cannot be resolved to a type\n");
	}

	/**
	 * The array is not stored or copied, so later changes to it by the caller have no effect here.
	 */
	public void setEnabledFeatures(boolean[] features){
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	public boolean[] getEnabledFeatures(){
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Neither target nor source is modified, even when both are non-null and compatible.
	 */
	public void mergeDataInPlace(Instances target, Instances source) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n");
	}

	/**
	 * This throws rather than stopping anything, so work already running elsewhere keeps running
	 * after the call.
	 */
	public void shutDownNow(){
		throw new Error("Unresolved compilation problem: \n\tfeatureStackArray cannot be resolved\n");
	}

	public void setFeatureStackArray(FeatureStackArray fsArray){
		throw new Error("Unresolved compilation problems: \n\tFeatureStackArray cannot be resolved to a type\n\tfeatureStackArray cannot be resolved or is not a field\n");
	}

	public void setLoadedClassNames(ArrayList<String> newClassNames){
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Nothing is written for any slice number, including one outside the stack.
	 */
	public void saveFeatureStack(int slice, String projectFolder, String sliceName) {
		throw new Error("Unresolved compilation problems: \n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n\tfeatureStackArray cannot be resolved\n");
	}

	public void setClassLabels(String[] classLabels){
		throw new Error("Unresolved compilation problem: \n");
	}

	public String[] getClassLabels(){
		throw new Error("Unresolved compilation problem: \n");
	}

}
