package org.telvilor.applications.thesaurusenricher;

/**
 * A term proposed by a user as a synonym of a concept.
 */
public class ThesaurusEnricherTerm {
	protected String name;
	protected String user;
	protected ThesaurusEnricherConcept concept;

	public ThesaurusEnricherTerm(String name, String user, ThesaurusEnricherConcept concept) {
		this.name = name;
		this.user = user;
		this.concept = concept;
	}

	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public ThesaurusEnricherConcept getConcept() {
		return concept;
	}
}
