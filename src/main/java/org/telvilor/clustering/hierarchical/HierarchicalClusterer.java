package org.telvilor.clustering.hierarchical;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.math.matrix.Matrix;

/**
 * Agglomerative clustering: starts with one cluster per object and merges the two closest clusters
 * until one is left. The first distances come from the model's distance matrix, the distances to a
 * merged cluster from the model.
 */
public class HierarchicalClusterer<E> {
	public int dimension;
	protected List<E> objects;
	protected HierarchicalClusteringModel<E> model;
	/**
	 * One slot per object; a merge puts the merged cluster in the first slot and empties the second.
	 */
	protected List<HierarchicalCluster<E>> clusters;
	protected double[][] distances;

	public HierarchicalClusterer(List<E> objects, HierarchicalClusteringModel<E> model) {
		this.objects = objects;
		this.model = model;
		dimension = objects.size();
	}

	public void initialize() {
		Matrix<E, E> distanceMatrix = model.getDistanceMatrix();
		clusters = new ArrayList<HierarchicalCluster<E>>();
		distances = new double[dimension][dimension];
		for (int i = 0; i < dimension; i++) {
			SingleObjectCluster<E> cluster = new SingleObjectCluster<E>(objects.get(i), i);
			model.singleObjectCluster(cluster);
			clusters.add(cluster);
			for (int j = 0; j < dimension; j++)
				distances[i][j] = distanceMatrix.get(objects.get(i), objects.get(j));
		}
	}

	/**
	 * Of equally close pairs the first found (lowest slots) is merged.
	 */
	public void mergeClosestClusters() {
		int first = -1, second = -1;
		for (int i = 0; i < dimension; i++)
			for (int j = i + 1; j < dimension; j++)
				if (clusters.get(i) != null && clusters.get(j) != null && (first == -1 || distances[i][j] < distances[first][second])) {
					first = i;
					second = j;
				}
		MergedCluster<E> mergedCluster = new MergedCluster<E>(clusters.get(first), clusters.get(second), distances[first][second]);
		model.mergedCluster(mergedCluster);
		clusters.set(first, mergedCluster);
		clusters.set(second, null);
		for (int i = 0; i < dimension; i++)
			if (i != first && clusters.get(i) != null)
				distances[first][i] = distances[i][first] = model.getDistanceToMergedCluster(clusters.get(i));
	}

	public HierarchicalClustering<E> getClustering() {
		HierarchicalClustering<E> clustering = new HierarchicalClustering<E>();
		clustering.dimension = dimension;
		clustering.distanceMatrix = model.getDistanceMatrix();
		for (HierarchicalCluster<E> cluster : clusters)
			if (cluster != null)
				clustering.root = cluster;
		return clustering;
	}
}
