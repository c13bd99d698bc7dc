/*
 * Tracks one position vector per live cluster, starting from each object's position. On a merge,
 * the two child entries are replaced by their size-weighted mean. Distances are measured from that
 * most recent merge.
 */
package org.telvilor.clustering.hierarchical;

import java.util.HashMap;
import java.util.Map;

import org.telvilor.distances.DistanceMetric;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.vector.SparseVector;
import org.telvilor.math.vector.Vector;

/**Position based hierarchical clustering model. */
public class PositionBasedClusteringModel<E> implements HierarchicalClusteringModel<E> {
	protected Vector mergedPosition;
	protected Map<E, Vector> positions;
	protected DistanceMetric distanceMetric;
	protected Matrix distanceMatrix;
	protected Map<HierarchicalCluster, Vector> clusterPositions;

	public PositionBasedClusteringModel(Map<E, Vector> positions, DistanceMetric distanceMetric, Matrix<E, E> distanceMatrix) {
		this.positions = positions;
		this.distanceMetric = distanceMetric;
		this.distanceMatrix = distanceMatrix;
		clusterPositions = new HashMap<HierarchicalCluster, Vector>();
	}

	@Override
	public Matrix getDistanceMatrix() {
		return distanceMatrix;
	}

	@Override
	public void singleObjectCluster(SingleObjectCluster<E> cluster) {
		// Seeds each leaf's entry with a new SparseVector built from the object's position.
		clusterPositions.put(cluster, new SparseVector<E>(positions.get(cluster.object)));
	}

	@Override
	public void mergedCluster(MergedCluster<E> cluster) {
		// Removing both children leaves one entry per current cluster.
		Vector firstPosition = clusterPositions.remove(cluster.first);
		Vector secondPosition = clusterPositions.remove(cluster.second);
		// Size-weighted mean computed in place on the first child's vector: first at 0 with 1
		// object and second at 3 with 2 objects give (0 + 6) / 3 = 2.
		firstPosition.multiply(cluster.first.getObjectCount());
		secondPosition.multiply(cluster.second.getObjectCount());
		firstPosition.add(secondPosition);
		firstPosition.divide(cluster.objectCount);
		mergedPosition = firstPosition;
		clusterPositions.put(cluster, mergedPosition);
	}

	@Override
	public double getDistanceToMergedCluster(HierarchicalCluster<E> cluster) {
		// Measures from the position of the last cluster passed to mergedCluster, so that call
		// must come first.
		return distanceMetric.distanceBetween(mergedPosition, clusterPositions.get(cluster));
	}
}
