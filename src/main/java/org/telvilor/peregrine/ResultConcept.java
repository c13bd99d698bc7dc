package org.telvilor.peregrine;

import java.util.ArrayList;
import java.util.List;

/**
 * A concept found in a text: for each place it was found, the term matched and the index of its
 * first word.
 */
public class ResultConcept {
	public int conceptId;
	public List<ReleasedTerm> terms = new ArrayList<ReleasedTerm>();
	public List<Integer> wordIDs = new ArrayList<Integer>();

	public ResultConcept(int conceptId) {
		this.conceptId = conceptId;
	}
}
