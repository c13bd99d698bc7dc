/*
 * Tabbed picker that offers the same semantic types in three ways: a tree of groups, a
 * parent-child hierarchy tree, and a flat list backed by model. setData clears everything, fills
 * the list model in network order and rebuilds both trees, whose nodes sort their children by
 * label as they are inserted. setTarget passes one target list model to all three tabs.
 * getSelectedSemanticType reads whichever tab is currently showing.
 */
package org.telvilor.userinterface.components;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import org.telvilor.userinterface.models.SemanticTypeListModel;

import org.telvilor.semanticnetwork.SemanticGroup;
import org.telvilor.semanticnetwork.SemanticNetwork;
import org.telvilor.semanticnetwork.SemanticType;

public class SemanticTypeSelector extends JTabbedPane {

	public SelectingTree groups;
	public SelectingTree hierarchy;
	public SelectingListBox list;
	public SemanticTypeListModel model;

	public SemanticTypeSelector() {
		groups = new SelectingTree();
		hierarchy = new SelectingTree();
		list = new SelectingListBox();
		model = new SemanticTypeListModel();
		list.setModel(model);
		list.captionText = "Semantic types";
		addTab("Groups", groups);
		addTab("Hierarchy", hierarchy);
		addTab("List", list);
	}
	
	public void setTreeCellRenderer(TreeCellRenderer cellRenderer) {
		groups.tree.setCellRenderer(cellRenderer);
		hierarchy.tree.setCellRenderer(cellRenderer);
	}
	
	
	/**
	 * All three tabs get the same target model.
	 */
	public void setTarget(DefaultListModel makeSemanticTypesNoneSelectedIn) {
		groups.setTarget(makeSemanticTypesNoneSelectedIn);
		hierarchy.setTarget(makeSemanticTypesNoneSelectedIn);
		list.setTarget(makeSemanticTypesNoneSelectedIn);
	}
	
	/**
	 * Adds only children that are in semanticTypesToAdd. A child outside that set is dropped
	 * together with its whole subtree, even if deeper descendants are in the set.
	 */
	void addChildSemanticTypeNodes(SemanticTypeTreeNode newNode, SemanticType semanticType, Collection<SemanticType> semanticTypesToAdd) {
		for (SemanticType child : semanticType.getChildren())
			if (semanticTypesToAdd.contains(child)) {
				SemanticTypeTreeNode childNode = new SemanticTypeTreeNode();
				childNode.setUserObject(child);
				newNode.add(childNode);
				addChildSemanticTypeNodes(childNode, child, semanticTypesToAdd);
			}
	}


	protected SemanticTypeTreeNode constructHierarchyTree(Collection<SemanticType> semanticTypes) {
		SemanticTypeTreeNode root = new SemanticTypeTreeNode();
		root.setUserObject("Semantic types");
		for (SemanticType semanticType : semanticTypes)
			if (!semanticTypes.contains(semanticType.getParent())) {
				SemanticTypeTreeNode node = new SemanticTypeTreeNode();
				node.setUserObject(semanticType);
				root.add(node);
				addChildSemanticTypeNodes(node, semanticType, semanticTypes);
			}
		return root;
	}

	void addGroupNodes(SemanticTypeTreeNode newNode, SemanticGroup semanticGroup, Collection<SemanticType> semanticTypesToAdd) {
		for (SemanticType semanticType : semanticGroup.getSemanticTypes())
			if (semanticTypesToAdd.contains(semanticType)) {
				SemanticTypeTreeNode node = new SemanticTypeTreeNode();
				node.setUserObject(semanticType);
				newNode.add(node);
			}
	}

	/**
	 * Every group gets a node, even a group with none of the given types, and a type that belongs
	 * to two groups appears under both.
	 */
	public SemanticTypeTreeNode constructGroupTree(Collection<SemanticGroup> semanticGroups, Collection<SemanticType> semanticTypes) {
		SemanticTypeTreeNode root = new SemanticTypeTreeNode();
		root.setUserObject("Semantic groups");
		for (SemanticGroup semanticGroup : semanticGroups) {
			SemanticTypeTreeNode node = new SemanticTypeTreeNode();
			node.setUserObject(semanticGroup);
			root.add(node);
			addGroupNodes(node, semanticGroup, semanticTypes);
		}
		return root;
	}

	public void setData(SemanticNetwork semanticNetwork) {
		clear();
		// The list model keeps the network's order, while the children in each tree are sorted by
		// label.
		List<SemanticType> semanticTypes = semanticNetwork.getSemanticTypes();
		for (SemanticType semanticType : semanticTypes)
			model.addElement(semanticType);
		// The groups tree is built over the network's type list, so only types in the network
		// appear under the groups.
		groups.setModel(new DefaultTreeModel(constructGroupTree(semanticNetwork.getSemanticGroups(), semanticTypes)));
		hierarchy.setModel(new DefaultTreeModel(constructHierarchyTree(semanticTypes)));
		list.setCaption();
	}

	public void clear() {
		model.clear();
		// A model with a null root shows an empty tree.
		groups.setModel(new DefaultTreeModel(null));
		hierarchy.setModel(new DefaultTreeModel(null));
	}
	
	public void configureForSingleSemanticType() {
		// One type is picked by selecting it, so nothing is moved anywhere.
		groups.buttonPanel.setVisible(false);
		hierarchy.buttonPanel.setVisible(false);
		list.buttonPanel.setVisible(false);
		// Single selection matches getSelectedSemanticType, which reads only the first selected
		// list value.
		list.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public SemanticType getSelectedSemanticType() {
		Component tab = getSelectedComponent();
		Object selection = null;
		if (tab == groups)
			selection = groups.getSelectedValue();
		else if (tab == hierarchy)
			selection = hierarchy.getSelectedValue();
		else if (!list.getSelectedValues().isEmpty())
			selection = list.getSelectedValues().get(0);
		return selection instanceof SemanticType ? (SemanticType) selection : null;
	}
}
