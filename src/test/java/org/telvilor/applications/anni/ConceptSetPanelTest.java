/*
 * Builds four queried concepts, a LocalCooccurrenceServer with three counts, and a
 * MatchedConceptSet holding concepts 3 and 4. It then checks the tables that
 * WorkbenchControlFactory's panels show: the queried list, the matched co-occurrence matrix, and
 * the list view after "List" is clicked.
 */
package org.telvilor.applications.anni;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.Test;
import org.telvilor.userinterface.WorkbenchControlFactory;
import org.telvilor.userinterface.components.MatchedConceptSetPanel;
import org.telvilor.userinterface.components.QueriedConceptSetPanel;

public class ConceptSetPanelTest {

	/**
	 * A "|" goes before each row's first cell and a space between cells, so a whole table compares
	 * as one string.
	 */
	private static String rows(JTable table) {
		StringBuilder result = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++)
			for (int column = 0; column < table.getColumnCount(); column++)
				result.append(column == 0 ? "|" : " ").append(table.getValueAt(row, column));
		return result.toString();
	}

	@Test
	public void matchedSetShowsCooccurrenceMatrixAndListByCount() {
		QueriedConceptSet queried = new QueriedConceptSet();
		String[] terms = { "BRCA1", "TP53", "RAD51", "MDM2" };
		for (int i = 0; i < terms.length; i++)
			queried.concepts.put(i + 1, new QueriedConceptSet.QueriedConcept(terms[i]));
		LocalCooccurrenceServer server = new LocalCooccurrenceServer();
		server.setCooccurrence(1, 3, 12);
		server.setCooccurrence(2, 4, 30);
		server.setCooccurrence(1, 4, 2);
		MatchedConceptSet matched = new MatchedConceptSet();
		matched.queriedConceptSet = queried;
		matched.cooccurrence = server;
		matched.conceptList.add(3);
		matched.conceptList.add(4);
		WorkbenchControlFactory factory = new WorkbenchControlFactory();

		QueriedConceptSetPanel queriedPanel = (QueriedConceptSetPanel) factory.visitQueriedConceptSet(queried);
		assertEquals("|1 BRCA1|2 TP53|3 RAD51|4 MDM2", rows(queriedPanel.table));

		MatchedConceptSetPanel panel = (MatchedConceptSetPanel) factory.visitMatchedConceptSet(matched);
		// header rows: the column concepts' IDs, then how many matched concepts co-occur with each
		assertEquals("| 1 2 3 4| 2 1 0 0|RAD51 12 0 0 0|MDM2 2 30 0 0", rows(panel.table));
		for (Component component : panel.optionPanel.getComponents())
			if (component instanceof JRadioButton && ((JRadioButton) component).getText().equals("List"))
				((JRadioButton) component).doClick();
		// The list gives each nonzero pair once, highest count first (30, 12, 2), as matched ID,
		// matched name, partner name and count.
		assertEquals("|4 MDM2 TP53 30|3 RAD51 BRCA1 12|4 MDM2 BRCA1 2", rows(panel.table));
	}
}
