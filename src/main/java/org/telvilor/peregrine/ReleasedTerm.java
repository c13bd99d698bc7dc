package org.telvilor.peregrine;

import java.util.ArrayList;
import java.util.List;

/**
 * A term as the tagger matches it: its words (lower case unless the term is case-sensitive) and
 * the IDs of all concepts that have it. A term of more than one concept is a homonym.
 */
public class ReleasedTerm {
	public List<String> tokens;
	public List<Integer> conceptId = new ArrayList<Integer>();

	public ReleasedTerm(List<String> tokens) {
		this.tokens = tokens;
	}

	public String toString() {
		return String.join(" ", tokens);
	}
}
