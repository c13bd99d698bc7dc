package org.telvilor.userinterface.components;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

/**
 * A concept of the network view that stands for a semantic group.
 */
public class SemanticGroupConcept extends ThesaurusEnricherConcept {

	public SemanticGroupConcept(int id, String name) {
		super(id, name);
	}
}
