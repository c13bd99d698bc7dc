package org.telvilor.network;

import java.text.NumberFormat;

import org.telvilor.distances.DistanceModel;

/**
 * The end of a path through a network: its node, and the path node it was reached from over an
 * edge. The distance of a path is the sum of the weights of its edges; its depth the number of
 * edges.
 */
public class NetworkPathNode<N, E extends Edge<N>> {
	protected N node;
	protected NetworkPathNode<N, E> parent;
	protected E edge;

	public NetworkPathNode(N node, NetworkPathNode<N, E> parent, E edge) {
		this.node = node;
		this.parent = parent;
		this.edge = edge;
	}

	public N getNode() {
		return node;
	}

	public NetworkPathNode<N, E> getParent() {
		return parent;
	}

	public double getDistance() {
		return parent == null ? 0 : parent.getDistance() + edge.getWeight();
	}

	public int getDepth() {
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	/**
	 * @return the nodes of the path from its start, e.g. "A - B - C"; with a distance model, each
	 *         step shows the model's distance between its nodes, e.g. "A -0.5- B -2- C"
	 */
	@SuppressWarnings("unchecked")
	public String toString(DistanceModel distanceModel) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		String result = node.toString();
		for (NetworkPathNode<N, E> pathNode = this; pathNode.parent != null; pathNode = pathNode.parent)
			result = pathNode.parent.node + (distanceModel == null ? " - "
					: " -" + format.format(distanceModel.getDistance(pathNode.parent.node, pathNode.node)) + "- ") + result;
		return result;
	}
}
