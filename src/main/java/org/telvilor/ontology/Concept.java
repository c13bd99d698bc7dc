package org.telvilor.ontology;

import java.util.ArrayList;
import java.util.List;

/**
 * A concept of an ontology: an ID, a preferred name, a definition and the terms (synonyms) that
 * refer to it.
 */
public class Concept {
	protected int id;
	protected String name;
	protected String definition;
	protected List<TermStore> terms = new ArrayList<TermStore>();

	public Concept(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public List<TermStore> getTerms() {
		return terms;
	}

	public String toString() {
		return name;
	}
}
