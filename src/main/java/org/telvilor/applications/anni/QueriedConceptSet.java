package org.telvilor.applications.anni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The concepts a user queried with, each by ID with the term it was queried by.
 */
public class QueriedConceptSet {
	public static class QueriedConcept {
		protected String term;

		public QueriedConcept(String term) {
			this.term = term;
		}

		public String getTerm() {
			return term;
		}
	}

	protected Map<Integer, QueriedConcept> concepts = new LinkedHashMap<Integer, QueriedConcept>();

	public QueriedConcept getConcept(Integer id) {
		return concepts.get(id);
	}

	public List<Integer> getConceptList() {
		return new ArrayList<Integer>(concepts.keySet());
	}
}
