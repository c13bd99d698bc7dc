package org.telvilor.userinterface.components;

import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeCellRenderer;

import org.telvilor.userinterface.models.SemanticTypeListModel;

import unnamed.SemanticGroup;
import unnamed.SemanticNetwork;
import unnamed.SemanticType;

/**
 * The group tree, hierarchy tree, flat list and model are public fields.
 * SemanticTypeSelectionPanel reads list and model directly, so renaming them breaks that class.
 */
public class SemanticTypeSelector extends JTabbedPane {

	public SelectingTree groups;
	public SelectingTree hierarchy;
	public SelectingListBox list;
	public SemanticTypeListModel model;

	public SemanticTypeSelector() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticNetwork cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n");
	}
	
	public void setTreeCellRenderer(TreeCellRenderer cellRenderer) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public void setTarget(DefaultListModel makeSemanticTypesNoneSelectedIn) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	void addChildSemanticTypeNodes(SemanticTypeTreeNode newNode, SemanticType semanticType, Collection<SemanticType> semanticTypesToAdd) {
		throw new Error("Unresolved compilation problems: \n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n");
	}


	protected SemanticTypeTreeNode constructHierarchyTree(Collection<SemanticType> semanticTypes) {
		throw new Error("Unresolved compilation problem: \n\tSemanticType cannot be resolved to a type\n");
	}

	void addGroupNodes(SemanticTypeTreeNode newNode, SemanticGroup semanticGroup, Collection<SemanticType> semanticTypesToAdd) {
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n");
	}

	public SemanticTypeTreeNode constructGroupTree(Collection<SemanticGroup> semanticGroups, Collection<SemanticType> semanticTypes) {
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}

	public void setData(SemanticNetwork semanticNetwork) {
		throw new Error("Unresolved compilation problems: \n\tSemanticNetwork cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n");
	}

	public void clear() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void configureForSingleSemanticType() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public SemanticType getSelectedSemanticType() {
		throw new Error("Unresolved compilation problems: \n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n\tSemanticType cannot be resolved to a type\n");
	}
}
