package org.telvilor.tables;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the columns of a {@link GenericTable}, one row each, with their name and value type. Both
 * can be edited; a new type must be compatible with the column's original type.
 */
public class GenericTableColumnTableModel extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;
	protected GenericTable genericTable;

	public GenericTableColumnTableModel(GenericTable genericTable) {
		this.genericTable = genericTable;
		genericTable.addTableModelListener(this);
	}

	public int getRowCount() {
		return genericTable.getColumnCount();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Column" : "Type";
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Class.class;
	}

	public boolean isCellEditable(int row, int column) {
		return true;
	}

	public Object getValueAt(int row, int column) {
		return column == 0 ? genericTable.getColumnName(row) : genericTable.getColumnClass(row);
	}

	public void setValueAt(Object value, int row, int column) {
		if (column == 0)
			genericTable.setColumnName(row, (String) value);
		else
			genericTable.setColumnClass(row, (Class<?>) value);
	}

	public void tableChanged(TableModelEvent e) {
		fireTableDataChanged();
	}
}
