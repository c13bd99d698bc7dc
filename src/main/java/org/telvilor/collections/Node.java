package org.telvilor.collections;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of a tree, identified by the object it stands for.
 */
public class Node<K> {
	private final K id;
	private final Set<K> children = new LinkedHashSet<K>();

	public Node(K id) {
		this.id = id;
	}

	public K getID() {
		return id;
	}

	/** the IDs of the children of this node (live set) */
	public Set<K> getChildren() {
		return children;
	}
}
