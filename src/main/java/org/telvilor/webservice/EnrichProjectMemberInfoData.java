package org.telvilor.webservice;

import org.telvilor.applications.thesaurusenricher.ConceptModel;
import org.telvilor.applications.thesaurusenricher.TermModel;

/**
 * The concepts and terms a project member has proposed and not yet had accepted.
 */
public class EnrichProjectMemberInfoData {
	protected ConceptModel provisionalConceptModel = new ConceptModel();
	protected TermModel provisionalTermModel = new TermModel();

	public ConceptModel getProvisionalConceptModel() {
		return provisionalConceptModel;
	}

	public TermModel getProvisionalTermModel() {
		return provisionalTermModel;
	}
}
