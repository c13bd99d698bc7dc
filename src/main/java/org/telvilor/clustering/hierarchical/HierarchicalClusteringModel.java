/*
 * Supplies the distance matrix, is told of each single-object and merged cluster created, and
 * reports a cluster's distance to a merged cluster.
 */
package org.telvilor.clustering.hierarchical;

import org.telvilor.math.matrix.Matrix;

/**Interface for hierarchical clustering models. */
public interface HierarchicalClusteringModel<E> {
	public Matrix getDistanceMatrix();
	public void singleObjectCluster(SingleObjectCluster<E> singleObjectCluster);
	public void mergedCluster(MergedCluster<E> mergedCluster);
	public double getDistanceToMergedCluster(HierarchicalCluster<E> cluster);

}
