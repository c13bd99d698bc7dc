/*
 * Shows a single-selection tree with four buttons that move the user objects of tree nodes between
 * two list models. Add one and add subtree remove each object from the source, when set, and
 * append it to the target, when set. The two remove buttons do the reverse. The subtree buttons
 * walk every descendant of the selected node depth-first. Each button press that finds a selection
 * notifies the registered action listeners once, after all moves. Nodes are never changed; only
 * the two list models are.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectingTree extends JPanel {

	public JTree tree;
	public JScrollPane treeView;
	private DefaultListModel source,target;

	public JPanel buttonPanel;
	public JButton addOneButton;
	public JButton addSubtreeButton;
	public JButton removeOneButton;
	public JButton removeSubtreeButton;

	private Collection<ActionListener> actionListeners;

	public SelectingTree() {
		tree = new JTree();
		treeView = new JScrollPane(tree);
		source = null;
		target = null;

		actionListeners = new ArrayList<ActionListener>();
		
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Starts with a model whose root is null, so the tree is empty until setModel supplies
		// real data.
		tree.setModel(new DefaultTreeModel(null));

		buttonPanel = new JPanel();

		addOneButton = new JButton("+");
		addSubtreeButton = new JButton("++"); 
		removeOneButton = new JButton("-");
		removeSubtreeButton = new JButton("--");
		
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(addOneButton);
		buttonPanel.add(addSubtreeButton);
		buttonPanel.add(removeOneButton);
		buttonPanel.add(removeSubtreeButton);

		setLayout(new BorderLayout());
		add(treeView, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		addListeners();
	}

	private void addListeners() {
		addOneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAddOneButton(e);
			}
		});
		addSubtreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAddSubtreeButton(e);
			}
		});
		removeOneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performRemoveOneButton(e);
			}
		});
		removeSubtreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performRemoveSubtreeButton(e);
			}
		});
	}
	
	public void setModel(DefaultTreeModel model) {
		tree.setModel(model);
	}
	
	public DefaultTreeModel getModel() {
		return (DefaultTreeModel) tree.getModel();
	}

	/**
	 * Selection is limited to one path, so the lead path is that single selection. Returns null
	 * when nothing is selected.
	 */
	private DefaultMutableTreeNode getSelectedNode() {
		TreePath selectionPath = tree.getLeadSelectionPath();
		if (selectionPath != null)
			return (DefaultMutableTreeNode) selectionPath
					.getLastPathComponent();
		else
			return null;
	}
	
	/**
	 * Returns the node's user object, which is what the source and target lists hold, or null
	 * without a selection.
	 */
	public Object getSelectedValue() {
		DefaultMutableTreeNode node = getSelectedNode();
		if (node != null)
			return node.getUserObject();
		else
			return null;
	}

	private void addNodeToSelection(DefaultMutableTreeNode node) {
		if ((target.indexOf(node) == -1)
				&& (node != tree.getModel().getRoot())) {
			addToTarget(node);
		}
	}

	/**
	 * Either list may be unset, and that side is then skipped. The target is appended to without a
	 * presence check, so adding one node twice puts its object in the target twice.
	 */
	public void addToTarget(DefaultMutableTreeNode node) {
		Object selection = node.getUserObject();
		if (source != null)
			source.removeElement(selection);
		if (target != null)
			target.addElement(selection);
	}

	/**
	 * The object is appended to the source whether or not it was in the target.
	 */
	private void removeNodeFromSelection(DefaultMutableTreeNode node) {
		Object selection = node.getUserObject();
		if (source != null)
			source.addElement(selection);
		if (target != null)
			target.removeElement(selection);
	}

	private void performAddOneButton(ActionEvent e) {
		if (!tree.isSelectionEmpty()) {
			addToTarget(getSelectedNode());
			triggerEvent();
		}
	}

	/**
	 * Recurses pre-order through all descendants, but not the node itself. For a node with
	 * children B and D, where B has a child C, this adds B, C, then D. Recursion depth equals
	 * subtree depth.
	 */
	private void addChildren(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode child;
		for (int i = 0; i < node.getChildCount(); i++) {
			child = (DefaultMutableTreeNode) node.getChildAt(i);
			addToTarget(child);
			addChildren(child);
		}
	}

	/**
	 * The selected node is added first, then its descendants, and listeners are told once at the
	 * end.
	 */
	private void performAddSubtreeButton(ActionEvent e) {
		if (!tree.isSelectionEmpty()) {
			DefaultMutableTreeNode selection = getSelectedNode();
			addToTarget(selection);
			addChildren(selection);
			triggerEvent();
		}
	}

	/**
	 * Only the selected node's object moves back; its descendants stay where they are.
	 */
	private void performRemoveOneButton(ActionEvent e) {
		if (!tree.isSelectionEmpty()) {
			removeNodeFromSelection(getSelectedNode());
			triggerEvent();
		}
	}

	private void removeChildren(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode child;
		for (int i = 0; i < node.getChildCount(); i++) {
			child = (DefaultMutableTreeNode) node.getChildAt(i);
			removeNodeFromSelection(child);
			removeChildren(child);
		}
	}

	/**
	 * Mirrors the subtree add: the selected node first, then all descendants in pre-order, with a
	 * single notification at the end.
	 */
	private void performRemoveSubtreeButton(ActionEvent e) {
		if (!tree.isSelectionEmpty()) {
			DefaultMutableTreeNode selection = getSelectedNode();
			removeNodeFromSelection(selection);
			removeChildren(selection);
			triggerEvent();
		}
	}

	/**
	 * Until a target is set, add operations only take objects out of the source, and remove
	 * operations only put them back in it.
	 */
	public void setTarget(DefaultListModel listModel) {
		target = listModel;
	}

	public void setSource(DefaultListModel listModel) {
		source = listModel;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	/**
	 * Builds one event, whose source is this panel and whose command is empty, and passes it to
	 * each listener in registration order.
	 */
	private void triggerEvent() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"");
		for (ActionListener listener : actionListeners)
			listener.actionPerformed(event);
	}
}
