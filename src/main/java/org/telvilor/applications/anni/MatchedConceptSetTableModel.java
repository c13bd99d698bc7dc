package org.telvilor.applications.anni;

import javax.swing.table.AbstractTableModel;

import org.telvilor.collections.IntegerPair;

/**
 * The matching matrix of a matched concept set, as MatchingMatrixRenderer draws it: column 0 holds
 * the row labels, one column per queried concept. Row 0 holds the queried concept IDs, row 1 the
 * number of matched concepts co-occurring with each, and from row 2 on one row per matched concept
 * with its co-occurrence count per queried concept.
 */
public class MatchedConceptSetTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	protected AbstractMatchedConceptSet conceptSet;

	public MatchedConceptSetTableModel(AbstractMatchedConceptSet conceptSet) {
		this.conceptSet = conceptSet;
	}

	public int getRowCount() {
		return conceptSet.getConceptList().size() + 2;
	}

	public int getColumnCount() {
		return conceptSet.queriedConceptSet.getConceptList().size() + 1;
	}

	public String getColumnName(int column) {
		return column == 0 ? "" : conceptSet.queriedConceptSet.getConcept(conceptSet.queriedConceptSet.getConceptList().get(column - 1)).getTerm();
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Integer.class;
	}

	public Object getValueAt(int row, int column) {
		if (column == 0)
			return row < 2 ? "" : conceptSet.queriedConceptSet.getConcept(conceptSet.getConceptList().get(row - 2)).getTerm();
		Integer columnConceptID = conceptSet.queriedConceptSet.getConceptList().get(column - 1);
		if (row == 0)
			return columnConceptID;
		if (row > 1)
			return conceptSet.cooccurrence.getCooccurrence(new IntegerPair(columnConceptID, conceptSet.getConceptList().get(row - 2)));
		int count = 0;
		for (Integer rowConceptID : conceptSet.getConceptList())
			if (conceptSet.cooccurrence.getCooccurrence(new IntegerPair(columnConceptID, rowConceptID)) > 0)
				count++;
		return count;
	}
}
