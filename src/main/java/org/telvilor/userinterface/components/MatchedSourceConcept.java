package org.telvilor.userinterface.components;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

/**
 * A concept of the network view connected to the selected source concepts.
 */
public class MatchedSourceConcept extends ThesaurusEnricherConcept {

	public MatchedSourceConcept(int id, String name) {
		super(id, name);
	}
}
