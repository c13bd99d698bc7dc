package org.telvilor.applications.thesaurusenricher;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of concepts of the thesaurus enricher, e.g. the newly proposed ones.
 */
public class ConceptModel {
	protected List<ThesaurusEnricherConcept> concepts = new ArrayList<ThesaurusEnricherConcept>();

	public List<ThesaurusEnricherConcept> getConcepts() {
		return concepts;
	}
}
