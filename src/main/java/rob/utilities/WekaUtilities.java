package rob.utilities;

import rob.particles.PolygonRoi3D;

import weka.classifiers.Classifier;
import weka.core.Instances;

/**
 * Static helpers that build Instances from a PolygonRoi3D with two extra values, and return a
 * Classifier for a given name.
 */
public class WekaUtilities {

	
	public static Instances getPolygonRoi3DInstances(PolygonRoi3D roi, double value1, double value2) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}
	
	
	public static Classifier getClassifier(String name) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n");
	}
	
}
