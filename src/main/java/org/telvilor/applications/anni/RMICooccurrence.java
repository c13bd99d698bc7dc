package org.telvilor.applications.anni;

import org.telvilor.collections.IntegerPair;

/**
 * The co-occurrence server: how often two concepts (a pair of concept IDs) occur together.
 */
public interface RMICooccurrence {

	public CooccurrenceStore getCooccurrence();

	/**
	 * @return the co-occurrence count of the pair, 0 if they do not co-occur
	 */
	public int getCooccurrence(IntegerPair pair);
}
