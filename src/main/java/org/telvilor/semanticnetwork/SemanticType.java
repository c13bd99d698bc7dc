package org.telvilor.semanticnetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * A semantic type of the UMLS semantic network, e.g. T028 "Gene or Genome", with its place in the
 * type hierarchy.
 */
public class SemanticType {
	protected String id;
	protected String name;
	protected SemanticType parent;
	protected List<SemanticType> children = new ArrayList<SemanticType>();

	public SemanticType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SemanticType getParent() {
		return parent;
	}

	public List<SemanticType> getChildren() {
		return children;
	}

	public void setParent(SemanticType parent) {
		this.parent = parent;
		parent.children.add(this);
	}

	public String toString() {
		return name;
	}
}
