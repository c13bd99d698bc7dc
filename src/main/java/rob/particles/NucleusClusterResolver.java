package rob.particles;

import java.util.List;
import java.util.Random;

import org.telvilor.collections.Pair;
import org.telvilor.math.vector.Vector;

import weka.classifiers.Classifier;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class NucleusClusterResolver {
	float xyResolution;
	float zResolution;
	private Classifier clusterModel;
	private Random rand;
	private int folds;
	private int numOfClust;
	public NucleusClusterResolver(String modelPath, float xyResolution, float zResolution, int numOfClust) {
		throw new Error("Unresolved compilation problems: \n\tThe import weka.classifiers cannot be resolved\n\tThe import weka.clusterers cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tThe import weka.core cannot be resolved\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tThe method getClassifier(String) from the type WekaUtilities refers to the missing type Classifier\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getPolygonRoi3DInstances(PolygonRoi3D, double, double) from the type WekaUtilities refers to the missing type Instances\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getClusterAttributes() from the type NucleusClusterResolver refers to the missing type FastVector\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}
	public List<ParticleHull> getParticleHulls(List<PolygonRoi3D> nuclei,
			Vector<Integer> maxCoords) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getPolygonRoi3DInstances(PolygonRoi3D, double, double) from the type WekaUtilities refers to the missing type Instances\n\tInstances cannot be resolved to a type\n");
	}

	List<Pair<float[], Float>> getCentroids(Instance clusterInstance, Instances data) {
		throw new Error("Unresolved compilation problems: \n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	private FastVector getClusterAttributes() {
		throw new Error("Unresolved compilation problems: \n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}

	Instances getClusterInstancesForPolygon3d(
			List<Instances> polygonRoi3ds, int polygonId) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getClusterAttributes() from the type NucleusClusterResolver refers to the missing type FastVector\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}
}
