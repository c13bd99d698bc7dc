/*
 * Tree node labelled with a name that also carries a concept interface and a parent component, and
 * that can build a subtree mirroring a semantic type hierarchy.
 */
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

	/**
	 * Spelled with a capital T, this method does not override Object.toString, so the label a
	 * JTree shows comes from the name passed to super.
	 */
	public String ToString() {
		return name;
	}

	public SemanticTypeDataSetTreeNode(String name,
			ConceptGroundhog conceptGroundhogInterface, Component parent) {
		super(name);
		this.name = name;
		this.conceptGroundhogInterface = conceptGroundhogInterface;
		this.parent = parent;
	}
	
	/**
	 * Works depth first, adding one node per child under the given parent node and then recursing
	 * into that child's own children.
	 */
	public void addChildSemanticTypeNodes(SemanticTypeDataSetTreeNode parent, SemanticType root,
			Collection<SemanticType> children) {
		for (SemanticType child : children) {
			// Every new node reuses this node's concept interface and component, not those of the
			// parent argument.
			SemanticTypeDataSetTreeNode node = new SemanticTypeDataSetTreeNode(child.getName(), conceptGroundhogInterface, this.parent);
			parent.add(node);
			addChildSemanticTypeNodes(node, child, child.getChildren());
		}
	}
}
