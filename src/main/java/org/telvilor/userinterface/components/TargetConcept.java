package org.telvilor.userinterface.components;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

/**
 * A concept of the network view reached from the source concepts.
 */
public class TargetConcept extends ThesaurusEnricherConcept {

	public TargetConcept(int id, String name) {
		super(id, name);
	}
}
