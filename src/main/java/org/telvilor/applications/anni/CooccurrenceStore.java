package org.telvilor.applications.anni;

import java.util.List;

import org.telvilor.collections.IntegerPair;

/**
 * The concept pairs that co-occur, in the order of IntegerPair.
 */
public interface CooccurrenceStore {

	/**
	 * @return the pairs from start to end, both included
	 */
	public List<IntegerPair> keysInRange(IntegerPair start, IntegerPair end);
}
