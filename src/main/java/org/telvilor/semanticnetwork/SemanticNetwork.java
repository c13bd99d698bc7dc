package org.telvilor.semanticnetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The semantic types and semantic groups of the UMLS semantic network.
 */
public class SemanticNetwork {
	protected List<SemanticType> semanticTypes = new ArrayList<SemanticType>();
	protected List<SemanticGroup> semanticGroups = new ArrayList<SemanticGroup>();

	public List<SemanticType> getSemanticTypes() {
		return semanticTypes;
	}

	public List<SemanticGroup> getSemanticGroups() {
		return semanticGroups;
	}
}
