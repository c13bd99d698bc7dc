package org.telvilor.clustering.hierarchical;

import org.telvilor.math.matrix.Matrix;

/**The result of a hierarchical clustering: the tree over its objects and their distances. */
public class HierarchicalClustering<E> {
	/**
	 * The number of objects clustered.
	 */
	public int dimension;
	/**
	 * The cluster holding all objects; null when there are none.
	 */
	public HierarchicalCluster<E> root;
	/**
	 * The distances between the objects, with the objects as keys.
	 */
	public Matrix<E, E> distanceMatrix;
}
