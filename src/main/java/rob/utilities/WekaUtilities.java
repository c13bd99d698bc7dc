package rob.utilities;

import rob.particles.PolygonRoi3D;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;

/**
 * Static helpers that build Instances from a PolygonRoi3D with two extra values, and return a
 * Classifier for a given name.
 */
public class WekaUtilities {

	
	/**
	 * One instance (x, y, z) per outline point of roi; x and y are multiplied by value1 and the
	 * plane by value2, e.g. the xy and z resolution to get physical units.
	 */
	public static Instances getPolygonRoi3DInstances(PolygonRoi3D roi, double value1, double value2) {
		FastVector attributes = new FastVector();
		attributes.addElement(new Attribute("x"));
		attributes.addElement(new Attribute("y"));
		attributes.addElement(new Attribute("z"));
		Instances data = new Instances("points", attributes, 0);
		for (float[] point : roi.getPoints()) {
			Instance instance = new DenseInstance(1, new double[] { point[0] * value1, point[1] * value1, point[2] * value2 });
			data.add(instance);
		}
		return data;
	}
	
	
	/**
	 * The classifier serialized in the file name (as Weka saves a model), null if it cannot be read.
	 */
	public static Classifier getClassifier(String name) {
		try {
			Classifier classifier = (Classifier) SerializationHelper.read(name);
			return classifier;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
