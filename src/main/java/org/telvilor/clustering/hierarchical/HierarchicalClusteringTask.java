/*
 * Runs a clusterer as a progress-reporting task: it initializes the clusterer, merges the closest
 * pair dimension - 1 times, firing an event after each merge, and then keeps the finished
 * clustering in a public field.
 */
package org.telvilor.clustering.hierarchical;

import org.telvilor.concurrency.Task;

public class HierarchicalClusteringTask<E> extends Task {
	protected HierarchicalClusterer<E> hierarchicalClusterer;
	protected int count, iteration;
	public HierarchicalClustering<E> clustering;

	public HierarchicalClusteringTask() {
	}

	public HierarchicalClusteringTask(HierarchicalClusterer<E> hierarchicalClusterer) {
		this.hierarchicalClusterer = hierarchicalClusterer;
	}

	@Override
	protected void run() throws Exception {
		hierarchicalClusterer.initialize();
		int stepCount = hierarchicalClusterer.dimension - 1;
		// Progress total is the sum of stepCount, stepCount - 1, …, 1; for dimension 4, stepCount
		// is 3 and count is 6.
		count = stepCount * (stepCount + 1) / 2;
		iteration = 0;
		for (int i = 0; i < stepCount; i++) {
			hierarchicalClusterer.mergeClosestClusters();
			// Each merge adds the remaining step count, so progress goes 3, 5, 6 for dimension 4
			// and ends exactly at count.
			iteration += stepCount - i;
			fireAdvancedEvent();
		}
		clustering = hierarchicalClusterer.getClustering();
	}

	@Override
	public long getLength() {
		return count;
	}

	@Override
	public String getMessage() {
		return "Hierarchical clustering...";
	}

	@Override
	public long getProgress() {
		return iteration;
	}

}
