package org.telvilor.network;

/**
 * A weighted connection between two nodes of a {@link Network}.
 */
public interface Edge<N> {
	public double getWeight();
}
