package org.telvilor.applications.thesaurusenricher;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.ontology.Concept;
import org.telvilor.semanticnetwork.SemanticType;
import org.telvilor.userinterface.components.Vectorizable;

/**
 * A concept of the thesaurus enricher: the user who proposed it, its semantic types and its
 * meanings (the keys under which internet databases list their entries for it).
 */
public class ThesaurusEnricherConcept extends Concept implements Vectorizable {
	protected String user;
	protected List<SemanticType> semanticTypes = new ArrayList<SemanticType>();
	protected List<String> meanings = new ArrayList<String>();

	public ThesaurusEnricherConcept(int id, String name) {
		super(id);
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public List<SemanticType> getSemanticTypesAsList() {
		return semanticTypes;
	}

	public List<String> getMeanings() {
		return meanings;
	}
}
