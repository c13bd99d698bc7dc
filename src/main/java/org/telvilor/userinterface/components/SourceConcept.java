package org.telvilor.userinterface.components;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

/**
 * A concept the user selected as a source of the network view.
 */
public class SourceConcept extends ThesaurusEnricherConcept {

	public SourceConcept(int id, String name) {
		super(id, name);
	}
}
