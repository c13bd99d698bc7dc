/*
 * Vertical split pane with a semantic type source on top and, below it, tabs for the current
 * selection and for the types present in the viewer. The source and the selection list are each
 * given the other's model as target. setSemanticTypesInViewer fills the viewer tab and makes the
 * shared renderers draw those types in grey, both in the source trees and in the selection list.
 * Callers read the choice through getSelectionIn or through the two tree-based getters.
 */
package org.telvilor.userinterface.components;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.telvilor.userinterface.models.SemanticTypeListModel;
import org.telvilor.userinterface.renderers.SpecialObjectsListRenderer;
import org.telvilor.userinterface.renderers.SpecialObjectsTreeRenderer;

import org.telvilor.semanticnetwork.SemanticType;

public class SemanticTypeSelectionPanel extends JSplitPane {

	/**
	 * Both renderers are shared: the tree renderer is installed on both source trees, and the list
	 * renderer on the selection list.
	 */
	public SpecialObjectsListRenderer semanticTypesInViewerListRenderer = new SpecialObjectsListRenderer();
	public SpecialObjectsTreeRenderer semanticTypesInViewerTreeRenderer = new SpecialObjectsTreeRenderer();
	
	protected JTabbedPane selectedSemanticTypesTabbedPane = new JTabbedPane();
	
	public SemanticTypeSelector sourceSemanticTypes = new SemanticTypeSelector();
	public SelectingListBox selectedSemanticTypes = new SelectingListBox();
	public SelectingListBox semanticTypesInViewer = new SelectingListBox();

	
	public SemanticTypeSelectionPanel() {
		// The viewer tab's button panel is hidden, so only its list shows.
		semanticTypesInViewer.buttonPanel.setVisible(false);
		selectedSemanticTypesTabbedPane.addTab("Selected", selectedSemanticTypes);
		selectedSemanticTypesTabbedPane.addTab("Viewer", semanticTypesInViewer);
		sourceSemanticTypes.setTabPlacement(JTabbedPane.BOTTOM);
		selectedSemanticTypes.setModel(new SemanticTypeListModel());
		
		semanticTypesInViewerTreeRenderer.specialColor = Color.gray;
		sourceSemanticTypes.setTreeCellRenderer(semanticTypesInViewerTreeRenderer);
		selectedSemanticTypes.list.setCellRenderer(semanticTypesInViewerListRenderer);
		// Together with the next line, this links the source and the selection in both directions
		// through each other's model.
		sourceSemanticTypes.setTarget(selectedSemanticTypes.model);
		selectedSemanticTypes.setTarget(sourceSemanticTypes.model);
	    selectedSemanticTypes.captionText="Selected semantic types";
	    semanticTypesInViewer.captionText="Semantic types present in viewer";
	    selectedSemanticTypes.setButtonCaption(1);
	    selectedSemanticTypes.removeButton.setToolTipText("Remove selected semantic types from selection");
		// Ctrl+S copies the IDs of the selected semantic types
		selectedSemanticTypes.list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode()==KeyEvent.VK_S
					&& keyEvent.isControlDown())
					
					copySelectedSemanticTypesIDsToClipboard();
			}
		});
		
		setOrientation(JSplitPane.VERTICAL_SPLIT);
        setTopComponent(sourceSemanticTypes);
        setBottomComponent(selectedSemanticTypesTabbedPane);
        
        setContinuousLayout(true);
        // The divider starts 300 pixels from the top; a resize weight of .5 then splits any extra
        // height equally between the two halves.
        setDividerLocation(300);
        setResizeWeight(.5);
 
	}
	
	public String toString() {
		return "Semantic types";
	}

	public void copySelectedSemanticTypesIDsToClipboard() {
		StringBuilder ids = new StringBuilder();
		// Every ID is followed by a newline, so two selected types give two lines, each ending in
		// a newline. An empty selection puts an empty string on the clipboard. The cast requires
		// every selected value to be a SemanticType.
		for (Object semanticType : selectedSemanticTypes.getSelectedValues())
			ids.append(((SemanticType) semanticType).getID()).append('\n');
		// With a null owner, nothing is called back when the clipboard contents are later
		// replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(ids.toString()), null);
	}
	
	public void setListBoxCaptions() {
		sourceSemanticTypes.list.setCaption();
		selectedSemanticTypes.setCaption();
		semanticTypesInViewer.setCaption();
	}

	/**
	 * Replaces the selection with the given types and removes each of them from the source list,
	 * so no type is shown on both sides. Types cleared from the previous selection are not put
	 * back into the source.
	 */
	public void fillSelected(Collection<? extends SemanticType> semanticTypes) {
		selectedSemanticTypes.model.clear();
		for (SemanticType semanticType : semanticTypes) {
			sourceSemanticTypes.model.removeElement(semanticType);
			selectedSemanticTypes.model.addElement(semanticType);
		}
		setListBoxCaptions();
	}

	/**
	 * Appends in list order to the caller's collection without clearing it, so entries already in
	 * it are kept.
	 */
	public void getSelectionIn(Collection<SemanticType> semanticTypes) {
		for (int i = 0; i < selectedSemanticTypes.model.size(); i++)
			semanticTypes.add((SemanticType) selectedSemanticTypes.model.get(i));
	}
	
	public void setSemanticTypesInViewer(Collection<SemanticType> semanticTypesInViewer) {
		this.semanticTypesInViewer.model.clear();
		for (SemanticType semanticType : semanticTypesInViewer)
			this.semanticTypesInViewer.model.addElement(semanticType);
		// Types present in the viewer are shown grey in the trees and in the selection.
		semanticTypesInViewerTreeRenderer.specialObjects = semanticTypesInViewer;
		// Cleared first, so types from an earlier call lose their grey.
		semanticTypesInViewerListRenderer.clear();
		semanticTypesInViewerListRenderer.addSpecialObjects(semanticTypesInViewer, true, Color.gray);
		setListBoxCaptions();
	}

	public Collection<SemanticType> getHierarchySemanticTypesSelection() {
		return getSemanticTypesBelowSelection(sourceSemanticTypes.hierarchy.tree);
	}

	/**
	 * @return the semantic types of the selected node of the tree and of all nodes below it
	 */
	private Collection<SemanticType> getSemanticTypesBelowSelection(JTree tree) {
		Collection<SemanticType> result = new ArrayList<SemanticType>();
		// This is null when nothing is selected, which gives an empty result.
		DefaultMutableTreeNode selection = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (selection != null)
			for (Enumeration<?> nodes = selection.preorderEnumeration(); nodes.hasMoreElements();) {
				Object object = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
				// Walks preorder from the selected node. Root and group nodes hold user objects
				// that are not types and are skipped. A type reached twice is kept once, in the
				// order it was first seen.
				if (object instanceof SemanticType && !result.contains(object))
					result.add((SemanticType) object);
			}
		return result;
	}

	
	public Collection<SemanticType> getGroupsSemanticTypesSelection() {
		return getSemanticTypesBelowSelection(sourceSemanticTypes.groups.tree);
	}

	/**
	 * Resets both renderers, the source tabs and the selection list.
	 */
	public void clear() {
		semanticTypesInViewerListRenderer.clear();
		semanticTypesInViewerTreeRenderer.specialObjects = null;
		sourceSemanticTypes.clear();
		selectedSemanticTypes.model.clear();
	}

}
