package org.telvilor.examples;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import org.junit.Test;
import org.telvilor.userinterface.components.NetworkPathNodeListPanel;
import org.telvilor.userinterface.components.ProposedConceptsPanel;
import org.telvilor.userinterface.components.ProposedTermsPanel;
import org.telvilor.userinterface.components.SemanticTypeSelector;

public class ThesaurusWorkbenchExampleTest {

	@SuppressWarnings("unchecked")
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return (T) component;
			if (component instanceof Container && find((Container) component, type) != null)
				return find((Container) component, type);
		}
		return null;
	}

	@Test
	public void showsProposalsSemanticTypesAndPathsFromTheLocalService() throws Exception {
		JFrame frame = ThesaurusWorkbenchExample.createFrame("src/main/resources/org/telvilor/examples/workbench", "jan", "BRCA", 2);
		JTable concepts = find(frame.getContentPane(), ProposedConceptsPanel.class).table;
		assertEquals(4, concepts.getRowCount());
		assertEquals("jan RAD51, peter MDM2", concepts.getValueAt(0, 0) + " " + concepts.getValueAt(0, 1) + ", "
				+ concepts.getValueAt(2, 0) + " " + concepts.getValueAt(2, 1));
		ProposedTermsPanel terms = find(frame.getContentPane(), ProposedTermsPanel.class);
		terms.table.setRowSelectionInterval(0, 0);
		terms.removeButton.doClick();
		assertEquals("FANCS BRCA1", terms.table.getValueAt(0, 1) + " " + terms.table.getValueAt(0, 2));
		assertEquals(3, terms.table.getRowCount());

		SemanticTypeSelector selector = find(frame.getContentPane(), SemanticTypeSelector.class);
		assertEquals(4, ((TreeNode) selector.groups.tree.getModel().getRoot()).getChildCount());
		TreeNode disorders = ((TreeNode) selector.hierarchy.tree.getModel().getRoot()).getChildAt(2);
		assertEquals("Disease or Syndrome > Neoplastic Process", disorders + " > " + disorders.getChildAt(0));
		assertEquals(6, selector.model.size());

		JTable paths = find(frame.getContentPane(), NetworkPathNodeListPanel.class).pathTable;
		assertEquals(8, paths.getRowCount());
		assertEquals("BRCA1 - TP53 - apoptosis - genome instability", paths.getValueAt(5, 0));
		assertEquals("0.7 (2)", paths.getValueAt(5, 2));
		frame.dispose();
	}
}
