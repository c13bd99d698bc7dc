package org.telvilor.userinterface.components;

import java.awt.Component;
import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;

import org.telvilor.groundhog.ConceptGroundhog;
import org.telvilor.semanticnetwork.SemanticType;

public class SemanticTypeDataSetTreeNode extends DefaultMutableTreeNode {
	private String name;
	private ConceptGroundhog conceptGroundhogInterface;
	private Component parent;

	public String ToString() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public SemanticTypeDataSetTreeNode(String name,
			ConceptGroundhog conceptGroundhogInterface, Component parent) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.groundhog cannot be resolved\n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tConceptGroundhog cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n\tConceptSetFromSemanticType cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n");
	}
	
	public void addChildSemanticTypeNodes(SemanticTypeDataSetTreeNode parent, SemanticType root,
			Collection<SemanticType> children) {
		throw new Error("Unresolved compilation problems: \n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n\tConceptSetFromSemanticType cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n");
	}
}
