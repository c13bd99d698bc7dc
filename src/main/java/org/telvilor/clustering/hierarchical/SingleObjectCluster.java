/*
 * A leaf cluster holding one object and its index: its distance is 0, its size 1, and it adds just
 * its own object or index to the given list.
 */
package org.telvilor.clustering.hierarchical;

import java.util.List;

/**Initial cluster in hierarchical clustering. */
public class SingleObjectCluster<E> extends HierarchicalCluster<E> {
	public E object;
	public int index;

	public SingleObjectCluster(E object, int index) {
		this.object = object;
		this.index = index;
	}

	@Override
	public double getDistance() {
		return 0;
	}

	@Override
	public void addObjects(List<E> objects) {
		objects.add(object);
	}

	@Override
	public void addIndices(List<Integer> objects) {
		objects.add(index);
	}

	@Override
	public int getObjectCount() {
		return 1;
	}

}
