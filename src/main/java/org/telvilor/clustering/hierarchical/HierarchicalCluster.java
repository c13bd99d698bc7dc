package org.telvilor.clustering.hierarchical;

import java.util.ArrayList;
import java.util.List;

/**Cluster in hierarchical clustering: a single object or a merge of two clusters. */
public abstract class HierarchicalCluster<E> {

	/**
	 * The distance at which the cluster was formed.
	 */
	public abstract double getDistance();

	/**
	 * Appends the cluster's objects, in leaf order.
	 */
	public abstract void addObjects(List<E> objects);

	/**
	 * Appends the indices of the cluster's objects, in leaf order.
	 */
	public abstract void addIndices(List<Integer> objects);

	public abstract int getObjectCount();

	public List<E> getObjects() {
		List<E> objects = new ArrayList<E>();
		addObjects(objects);
		return objects;
	}
}
