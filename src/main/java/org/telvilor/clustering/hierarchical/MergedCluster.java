/*
 * A binary tree node that joins two clusters at a given distance. Object and index collection
 * recurse into both children, with the first child's leaves before the second's.
 */
package org.telvilor.clustering.hierarchical;

import java.util.List;

/**Merged cluster in hierarchical clustering. */
public class MergedCluster<E> extends HierarchicalCluster<E> {
	public HierarchicalCluster<E> first;
	public HierarchicalCluster<E> second;
	public double distance;
	public int objectCount;

	public MergedCluster(HierarchicalCluster<E> first, HierarchicalCluster<E> second, double distance) {
		this.first = first;
		this.second = second;
		this.distance = distance;
		// The size is cached at construction, so it is fixed from then on.
		objectCount = first.getObjectCount() + second.getObjectCount();
	}

	@Override
	public double getDistance() {
		return distance;
	}

	@Override
	public void addObjects(List<E> objects) {
		first.addObjects(objects);
		second.addObjects(objects);
	}

	@Override
	public void addIndices(List<Integer> objects) {
		first.addIndices(objects);
		second.addIndices(objects);
	}

	@Override
	public int getObjectCount() {
		return objectCount;
	}
}
