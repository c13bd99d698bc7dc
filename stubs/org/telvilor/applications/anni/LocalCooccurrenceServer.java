/*
 * Stand-in for the co-occurrence server of the workbench (an RMI server that cannot be had here).
 * It answers from the co-occurrence counts of concept pairs it is given, both orders of each pair.
 */
package org.telvilor.applications.anni;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.telvilor.collections.IntegerPair;

public class LocalCooccurrenceServer implements RMICooccurrence, CooccurrenceStore {
	private TreeMap<IntegerPair, Integer> counts = new TreeMap<IntegerPair, Integer>();

	public void setCooccurrence(int conceptA, int conceptB, int count) {
		counts.put(new IntegerPair(conceptA, conceptB), count);
		counts.put(new IntegerPair(conceptB, conceptA), count);
	}

	public CooccurrenceStore getCooccurrence() {
		return this;
	}

	public int getCooccurrence(IntegerPair pair) {
		Integer count = counts.get(pair);
		return count == null ? 0 : count;
	}

	public List<IntegerPair> keysInRange(IntegerPair start, IntegerPair end) {
		return new ArrayList<IntegerPair>(counts.subMap(start, true, end, true).keySet());
	}
}
