package org.elderio.lineaging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.collections.Node;

/**
 * The genealogy of an embryo: a directed graph of tracked nuclei (parent to daughters) hanging
 * from a dummy root tracked nucleus, the tree's ID.
 */
public class LineageTree {

	private final TrackedNucleus root = new TrackedNucleus();
	private final Map<TrackedNucleus, Set<TrackedNucleus>> children = new LinkedHashMap<TrackedNucleus, Set<TrackedNucleus>>();
	private final Map<TrackedNucleus, Set<TrackedNucleus>> parents = new LinkedHashMap<TrackedNucleus, Set<TrackedNucleus>>();

	public LineageTree() {
		root.setName("root");
		children.put(root, new LinkedHashSet<TrackedNucleus>());
		parents.put(root, new LinkedHashSet<TrackedNucleus>());
	}

	/** the dummy root */
	public TrackedNucleus getID() {
		return root;
	}

	/**
	 * The node of tn with its daughters as children; null for a tracked nucleus not in the tree.
	 */
	public Node<TrackedNucleus> getNode(TrackedNucleus tn) {
		if (!children.containsKey(tn)) return null;
		Node<TrackedNucleus> node = new Node<TrackedNucleus>(tn);
		node.getChildren().addAll(children.get(tn));
		return node;
	}

	private void ensure(TrackedNucleus tn) {
		if (!children.containsKey(tn)) {
			children.put(tn, new LinkedHashSet<TrackedNucleus>());
			parents.put(tn, new LinkedHashSet<TrackedNucleus>());
		}
	}

	/** adds tn under the root */
	public void add(TrackedNucleus tn) {
		addParentChildRelation(root, tn);
	}

	public void addParentChildRelation(TrackedNucleus parent, TrackedNucleus child) {
		if (parent == null || child == null || parent == child) return;
		ensure(parent);
		ensure(child);
		children.get(parent).add(child);
		parents.get(child).add(parent);
	}

	public void removeRelation(TrackedNucleus parent, TrackedNucleus child) {
		children.get(parent).remove(child);
		parents.get(child).remove(parent);
	}

	/**
	 * Removes the edge from the root to every tracked nucleus that also has a real parent, and
	 * hangs nuclei without any parent under the root.
	 */
	public void removeReduncancy() {
		for (TrackedNucleus tn : new ArrayList<TrackedNucleus>(children.keySet())) {
			if (tn == root) continue;
			Set<TrackedNucleus> p = parents.get(tn);
			if (p.contains(root) && p.size() > 1) removeRelation(root, tn);
			else if (p.isEmpty()) addParentChildRelation(root, tn);
		}
	}

	/**
	 * The tree keeps no derived indices of its own: the look-ups below walk the live graph, so
	 * there is nothing to rebuild here.
	 */
	public void initializeIndices() {
	}

	/**
	 * Removes the tracked nuclei that hold no nucleus; their daughters move to their parents.
	 */
	public void removeInvalidTrackedNuclei() {
		for (TrackedNucleus tn : new ArrayList<TrackedNucleus>(children.keySet())) {
			if (tn == root || !tn.getNuclei().isEmpty()) continue;
			removeNode(tn);
		}
		removeReduncancy();
	}

	/** removes tn; its children go to its parents */
	void removeNode(TrackedNucleus tn) {
		if (!children.containsKey(tn) || tn == root) return;
		Set<TrackedNucleus> p = new LinkedHashSet<TrackedNucleus>(parents.get(tn));
		Set<TrackedNucleus> c = new LinkedHashSet<TrackedNucleus>(children.get(tn));
		for (TrackedNucleus parent : p) removeRelation(parent, tn);
		for (TrackedNucleus child : c) {
			removeRelation(tn, child);
			for (TrackedNucleus parent : p) addParentChildRelation(parent, child);
		}
		children.remove(tn);
		parents.remove(tn);
	}

	/** the daughters of tn, empty if none */
	Set<TrackedNucleus> getChildren(TrackedNucleus tn) {
		Set<TrackedNucleus> c = children.get(tn);
		return c == null ? new LinkedHashSet<TrackedNucleus>() : new LinkedHashSet<TrackedNucleus>(c);
	}

	/** all tracked nuclei reachable from the root, root excluded */
	public Set<TrackedNucleus> getAllChildrenBelowNode() {
		Set<TrackedNucleus> result = new LinkedHashSet<TrackedNucleus>();
		Deque<TrackedNucleus> todo = new ArrayDeque<TrackedNucleus>(children.get(root));
		while (!todo.isEmpty()) {
			TrackedNucleus tn = todo.poll();
			if (result.add(tn)) todo.addAll(children.get(tn));
		}
		return result;
	}

	/** tracked nuclei without daughters */
	public Set<TrackedNucleus> getChildlessNuclei() {
		Set<TrackedNucleus> result = new LinkedHashSet<TrackedNucleus>();
		for (TrackedNucleus tn : getAllChildrenBelowNode())
			if (children.get(tn).isEmpty()) result.add(tn);
		return result;
	}

	/** tracked nuclei whose only parent is the root */
	public Set<TrackedNucleus> getOrphanNuclei() {
		Set<TrackedNucleus> result = new LinkedHashSet<TrackedNucleus>();
		for (TrackedNucleus tn : children.get(root))
			if (parents.get(tn).size() == 1) result.add(tn);
		return result;
	}

	/** the parents of tn (may hold the root), null for a tracked nucleus not in the tree */
	public Set<TrackedNucleus> getParents(TrackedNucleus tn) {
		Set<TrackedNucleus> p = parents.get(tn);
		return p == null ? null : new LinkedHashSet<TrackedNucleus>(p);
	}

	/** one division per tracked nucleus with two or more daughters */
	public List<Division> getDivisions() {
		List<Division> result = new ArrayList<Division>();
		for (TrackedNucleus tn : getAllChildrenBelowNode()) {
			Set<TrackedNucleus> c = children.get(tn);
			if (c.size() >= 2) result.add(new Division(tn, new ArrayList<TrackedNucleus>(c)));
		}
		return result;
	}

	/**
	 * Tracked nuclei without daughters that end before the last time point of the tree. What the
	 * flag selected is not known; all callers pass true.
	 */
	public Set<TrackedNucleus> getPrematureDeaths(boolean b) {
		int last = Integer.MIN_VALUE;
		Set<TrackedNucleus> all = getAllChildrenBelowNode();
		for (TrackedNucleus tn : all) last = Math.max(last, tn.getLastTimePoint());
		Set<TrackedNucleus> result = new LinkedHashSet<TrackedNucleus>();
		for (TrackedNucleus tn : all)
			if (children.get(tn).isEmpty() && tn.getLastTimePoint() < last) result.add(tn);
		return result;
	}

	/**
	 * Cell cycle lengths (last - first + 1) of the tracked nuclei that have a real parent and
	 * daughters.
	 */
	public List<Integer> getLineageDurations() {
		List<Integer> result = new ArrayList<Integer>();
		for (TrackedNucleus tn : getAllChildrenBelowNode()) {
			Set<TrackedNucleus> p = parents.get(tn);
			if (!children.get(tn).isEmpty() && !p.isEmpty() && !p.contains(root))
				result.add(tn.getLastTimePoint() - tn.getFirstTimePoint() + 1);
		}
		return result;
	}

	public double getMeanLineageDuration() {
		List<Integer> d = getLineageDurations();
		if (d.isEmpty()) return 0;
		double sum = 0;
		for (int i : d) sum += i;
		return sum / d.size();
	}
}
