/*
 * Stand-in for FastRandomForest (the random forest of Fiji's Trainable Weka Segmentation), which
 * no Maven or Debian repository serves: it hands the work on to Weka's own RandomForest, the
 * number of trees being Weka's number of iterations.
 */
package org.fiji.trainableSegmentation;

import weka.classifiers.trees.RandomForest;

public class FastRandomForest extends RandomForest {

	private static final long serialVersionUID = 1L;

	public void setNumTrees(int numTrees) {
		setNumIterations(numTrees);
	}
}
