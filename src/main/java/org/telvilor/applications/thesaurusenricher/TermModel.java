package org.telvilor.applications.thesaurusenricher;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of proposed terms of the thesaurus enricher.
 */
public class TermModel {
	protected List<ThesaurusEnricherTerm> terms = new ArrayList<ThesaurusEnricherTerm>();

	public List<ThesaurusEnricherTerm> getTerms() {
		return terms;
	}
}
