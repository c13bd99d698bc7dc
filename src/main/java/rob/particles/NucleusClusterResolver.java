package rob.particles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.telvilor.collections.Pair;
import org.telvilor.math.vector.Vector;

import rob.utilities.ParticleHullUtilities;
import rob.utilities.WekaUtilities;

import weka.classifiers.Classifier;
import weka.clusterers.SimpleKMeans;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.EuclideanDistance;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Utils;

/**
 * Splits 3D particles that hold several nuclei: a Weka model predicts from the k-means errors of
 * a particle's points how many nuclei (1..numOfClust) it holds, and k-means on the points then
 * gives one hull per nucleus.
 */
public class NucleusClusterResolver {
	float xyResolution;
	float zResolution;
	private Classifier clusterModel;
	private Random rand;
	private int folds;
	private int numOfClust;
	public NucleusClusterResolver(String modelPath, float xyResolution, float zResolution, int numOfClust) {
		this.clusterModel = WekaUtilities.getClassifier(modelPath);
		this.xyResolution = xyResolution;
		this.zResolution = zResolution;
		this.numOfClust = numOfClust;
		this.rand = new Random();
	}

	public List<ParticleHull> getParticleHulls(List<PolygonRoi3D> nuclei,
			Vector<Integer> maxCoords) {
		List<Instances> points = new ArrayList<Instances>();
		for (PolygonRoi3D roi : nuclei)
			points.add(WekaUtilities.getPolygonRoi3DInstances(roi, xyResolution, zResolution));
		List<ParticleHull> result = new ArrayList<ParticleHull>();
		for (int i = 0; i < points.size(); i++) {
			Instances cluster = getClusterInstancesForPolygon3d(points, i);
			for (Pair<float[], Float> centroid : getCentroids(cluster.instance(0), points.get(i)))
				result.add(ParticleHullUtilities.getParticleRepresentation(centroid.object1, centroid.object2, xyResolution, zResolution, maxCoords));
		}
		return result;
	}

	/**
	 * The centre and mean point distance (radius) of each of the k-means clusters of data, k the
	 * number of nuclei the model predicts for clusterInstance.
	 */
	List<Pair<float[], Float>> getCentroids(Instance clusterInstance, Instances data) {
		List<Pair<float[], Float>> result = new ArrayList<Pair<float[], Float>>();
		try {
			int k = Integer.parseInt(clusterInstance.classAttribute().value((int) clusterModel.classifyInstance(clusterInstance)));
			SimpleKMeans kMeans = getKMeans(data, k);
			Instances centroids = kMeans.getClusterCentroids();
			double[] distances = new double[centroids.numInstances()];
			int[] counts = new int[centroids.numInstances()];
			for (int i = 0; i < data.numInstances(); i++) {
				int c = kMeans.clusterInstance(data.instance(i));
				distances[c] += kMeans.getDistanceFunction().distance(centroids.instance(c), data.instance(i));
				counts[c]++;
			}
			for (int c = 0; c < centroids.numInstances(); c++) {
				Instance centroid = centroids.instance(c);
				float[] location = { (float) centroid.value(0), (float) centroid.value(1), (float) centroid.value(2) };
				result.add(new Pair<float[], Float>(location, (float) (distances[c] / counts[c])));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * The mean squared k-means error for k = 1..numOfClust, then the class: the number of nuclei.
	 */
	private FastVector getClusterAttributes() {
		FastVector attributes = new FastVector();
		for (int k = 1; k <= numOfClust; k++)
			attributes.addElement(new Attribute("kMeansError" + k));
		FastVector classValues = new FastVector();
		for (int k = 1; k <= numOfClust; k++)
			classValues.addElement("" + k);
		attributes.addElement(new Attribute("nuclei", classValues));
		return attributes;
	}

	/**
	 * One instance with the cluster attributes of the points of particle polygonId, class missing.
	 */
	Instances getClusterInstancesForPolygon3d(
			List<Instances> polygonRoi3ds, int polygonId) {
		Instances data = polygonRoi3ds.get(polygonId);
		Instances result = new Instances("clusters", getClusterAttributes(), 1);
		result.setClassIndex(result.numAttributes() - 1);
		double[] values = new double[numOfClust + 1];
		try {
			for (int k = 1; k <= numOfClust; k++)
				values[k - 1] = getKMeans(data, k).getSquaredError() / data.numInstances();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		values[numOfClust] = Utils.missingValue();
		result.add(new DenseInstance(1, values));
		return result;
	}

	/**
	 * k-means with k clusters on unnormalized Euclidean distances, started from far apart points
	 * (random starts at times put two centres in one nucleus).
	 */
	private SimpleKMeans getKMeans(Instances data, int k) throws Exception {
		SimpleKMeans kMeans = new SimpleKMeans();
		EuclideanDistance distance = new EuclideanDistance();
		distance.setDontNormalize(true);
		kMeans.setDistanceFunction(distance);
		kMeans.setNumClusters(k);
		kMeans.setInitializationMethod(new SelectedTag(SimpleKMeans.FARTHEST_FIRST, SimpleKMeans.TAGS_SELECTION));
		kMeans.setSeed(rand.nextInt(Integer.MAX_VALUE));
		kMeans.buildClusterer(data);
		return kMeans;
	}
}
