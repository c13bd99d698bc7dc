/*
 * Builds the ThesaurusWorkbenchExample frame from the local workbench resources and finds its
 * panels by type. It checks the proposed concepts and terms, term removal, the semantic-type
 * trees, the path table, the layout after new paths are set, and which server settings reach the
 * preferences.
 */
package org.telvilor.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Test;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.network.NetworkPathNode;
import org.telvilor.network.Relation;
import org.telvilor.userinterface.components.NetworkPathNodeListPanel;
import org.telvilor.userinterface.components.ProposedConceptsPanel;
import org.telvilor.userinterface.components.ProposedTermsPanel;
import org.telvilor.userinterface.components.SemanticTypeSelector;
import org.telvilor.userinterface.components.ServerSettingsPanel;

public class ThesaurusWorkbenchExampleTest {

	/**
	 * Depth-first in component order: returns the first component of the given type, or null when
	 * no descendant matches.
	 */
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
		// Reads rows 0 and 2, columns 0 and 1, of the proposed-concepts table.
		assertEquals("jan RAD51, peter MDM2", concepts.getValueAt(0, 0) + " " + concepts.getValueAt(0, 1) + ", "
				+ concepts.getValueAt(2, 0) + " " + concepts.getValueAt(2, 1));
		ProposedTermsPanel terms = find(frame.getContentPane(), ProposedTermsPanel.class);
		terms.table.setRowSelectionInterval(0, 0);
		// Removing the selected first row leaves 3 rows, with the former second row now first.
		terms.removeButton.doClick();
		assertEquals("FANCS BRCA1", terms.table.getValueAt(0, 1) + " " + terms.table.getValueAt(0, 2));
		assertEquals(3, terms.table.getRowCount());

		SemanticTypeSelector selector = find(frame.getContentPane(), SemanticTypeSelector.class);
		assertEquals(4, ((TreeNode) selector.groups.tree.getModel().getRoot()).getChildCount());
		// The third child of the hierarchy root is Disease or Syndrome, and its first child is
		// Neoplastic Process.
		TreeNode disorders = ((TreeNode) selector.hierarchy.tree.getModel().getRoot()).getChildAt(2);
		assertEquals("Disease or Syndrome > Neoplastic Process", disorders + " > " + disorders.getChildAt(0));
		assertEquals(6, selector.model.size());

		JTable paths = find(frame.getContentPane(), NetworkPathNodeListPanel.class).pathTable;
		assertEquals(8, paths.getRowCount());
		assertEquals("BRCA1 - TP53 - apoptosis - genome instability", paths.getValueAt(5, 0));
		assertEquals("0.7 (2)", paths.getValueAt(5, 2));

		// new paths in the window that shows them are laid out
		final NetworkPathNodeListPanel<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>> pathsPanel = find(frame.getContentPane(), NetworkPathNodeListPanel.class);
		// The frame is shown so components get real sizes. setPaths runs on the event thread, and
		// the empty invokeAndWait lets the work it queued finish before the width is read.
		frame.setVisible(true);
		SwingUtilities.invokeAndWait(() -> pathsPanel.setPaths(null, new ArrayList<NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>>()));
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(pathsPanel.pathTable.getParent().getWidth() > 0);

		// a typed password is not saved with the other settings
		ServerSettingsPanel settings = find(frame.getContentPane(), ServerSettingsPanel.class);
		find(settings, JPasswordField.class).setText("secret");
		// userNodeForPackage writes to the current user's real preferences store, not to a
		// temporary one.
		Preferences preferences = Preferences.userNodeForPackage(ThesaurusWorkbenchExample.class);
		settings.writeToPreferences(preferences);
		// Under the "http authentication" node the username is stored, but no password key is
		// written even though "secret" was typed.
		assertEquals("jan", preferences.node("http authentication").get("username", null));
		assertNull(preferences.node("http authentication").get("password", null));
		frame.dispose();
	}
}
