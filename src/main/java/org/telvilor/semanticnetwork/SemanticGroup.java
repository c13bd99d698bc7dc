package org.telvilor.semanticnetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * A semantic group of the UMLS semantic network (e.g. "Genes & Molecular Sequences") and its
 * semantic types.
 */
public class SemanticGroup {
	protected String name;
	protected List<SemanticType> semanticTypes = new ArrayList<SemanticType>();

	public SemanticGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<SemanticType> getSemanticTypes() {
		return semanticTypes;
	}

	public String toString() {
		return name;
	}
}
