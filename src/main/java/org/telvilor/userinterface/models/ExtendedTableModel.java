package org.telvilor.userinterface.models;

import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.table.AbstractTableModel;

/**
 * A table model that also tells which object a row or cell stands for, and which popup menu
 * belongs to a selection of those objects.
 */
public abstract class ExtendedTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * The object the row stands for; null when the rows stand for no object.
	 */
	public Object getObjectForRow(int row) {
		return null;
	}

	/**
	 * The object the cell stands for: its value.
	 */
	public Object getObjectForCell(int row, int column) {
		return getValueAt(row, column);
	}

	/**
	 * The popup menu for the selected objects; null when there is none.
	 */
	public JPopupMenu getPopupMenuForObjects(List<Object> objects) {
		return null;
	}
}
