/*
 * Pairs a semantic network with a Swing tree node and returns the node from getNode. The
 * constructor takes a data-set folder, a concept interface and a parent component. The node field
 * is not assigned anywhere in the code here, so getNode returns the field exactly as it is held.
 */
package org.telvilor.userinterface.components;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

import org.telvilor.groundhog.ConceptGroundhog;
import org.telvilor.semanticnetwork.SemanticNetwork;

public class SemanticTypeDataSetTree {

	private SemanticNetwork semanticNetwork;
	private DefaultMutableTreeNode node;

	public String toString() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public SemanticTypeDataSetTree(String dataSetFolder,
			ConceptGroundhog conceptGroundhogInterface, Component parent) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.groundhog cannot be resolved\n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tSemanticNetwork cannot be resolved to a type\n\tConceptGroundhog cannot be resolved to a type\n\tSemanticNetwork cannot be resolved to a type\n\tSemanticNetwork cannot be resolved to a type\n\tSemanticNetwork cannot be resolved to a type\n\tSemanticNetwork cannot be resolved to a type\n");
	}

	public DefaultMutableTreeNode getNode() {
		return node;
	}
}
