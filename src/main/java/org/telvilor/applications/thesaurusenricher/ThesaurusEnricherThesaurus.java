package org.telvilor.applications.thesaurusenricher;

import java.util.ArrayList;
import java.util.List;

/**
 * The canonical thesaurus of the thesaurus enricher: its concepts, the internet databases that
 * link to them, and the concepts and terms newly proposed or altered by the project members.
 */
public class ThesaurusEnricherThesaurus {
	protected List<ThesaurusEnricherConcept> concepts = new ArrayList<ThesaurusEnricherConcept>();
	protected List<InternetDatabase> internetDatabases = new ArrayList<InternetDatabase>();
	protected ConceptModel newProposedConceptModel = new ConceptModel();
	protected ConceptModel newAlterationsConceptModel = new ConceptModel();
	protected TermModel newProposedTermModel = new TermModel();

	public List<ThesaurusEnricherConcept> getConcepts() {
		return concepts;
	}

	public List<InternetDatabase> getInternetDatabases() {
		return internetDatabases;
	}

	public ConceptModel getNewProposedConceptModel() {
		return newProposedConceptModel;
	}

	public ConceptModel getNewAlterationsConceptModel() {
		return newAlterationsConceptModel;
	}

	public TermModel getNewProposedTermModel() {
		return newProposedTermModel;
	}
}
