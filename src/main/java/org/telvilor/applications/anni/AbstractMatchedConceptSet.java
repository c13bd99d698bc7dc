package org.telvilor.applications.anni;

import java.util.ArrayList;
import java.util.List;

/**
 * Concepts matched to a queried concept set, with the co-occurrence server their co-occurrences
 * with the queried concepts come from.
 */
public abstract class AbstractMatchedConceptSet {
	public QueriedConceptSet queriedConceptSet;
	public RMICooccurrence cooccurrence;
	protected List<Integer> conceptList = new ArrayList<Integer>();

	public List<Integer> getConceptList() {
		return conceptList;
	}
}
