package org.telvilor.network;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Nodes and the undirected edges between them.
 */
public class Network<N, E extends Edge<N>> {
	protected Set<N> nodes = new LinkedHashSet<N>();
	protected Map<N, Map<N, E>> edges = new HashMap<N, Map<N, E>>();

	public void addEdge(N node1, N node2, E edge) {
		put(node1, node2, edge);
		put(node2, node1, edge);
	}

	private void put(N from, N to, E edge) {
		nodes.add(from);
		Map<N, E> nodeEdges = edges.get(from);
		if (nodeEdges == null)
			edges.put(from, nodeEdges = new HashMap<N, E>());
		nodeEdges.put(to, edge);
	}

	/**
	 * @return the edge between the two nodes, or null when they are not connected
	 */
	public E getEdge(N node1, N node2) {
		Map<N, E> nodeEdges = edges.get(node1);
		return nodeEdges == null ? null : nodeEdges.get(node2);
	}

	public Collection<N> getNodes() {
		return nodes;
	}
}
