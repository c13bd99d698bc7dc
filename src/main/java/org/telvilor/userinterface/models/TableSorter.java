package org.telvilor.userinterface.models;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A view of another table model with its rows sorted on one column. sortedNoToBase maps each row
 * of this view to the row of the model. A click on a column header sorts on that column; a
 * second click on the same column reverses the order. Nulls sort first, numbers by value, other
 * Comparables by compareTo and anything else by toString. Equal values keep the model order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	protected TableModel model;
	public int[] sortedNoToBase = new int[0];
	protected int sortingColumn = -1;
	protected boolean ascending = true;
	protected JTableHeader tableHeader;

	protected MouseListener headerListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			JTableHeader header = (JTableHeader)mouseEvent.getSource();
			int viewColumn = header.columnAtPoint(mouseEvent.getPoint());
			if (mouseEvent.getClickCount() == 1 && viewColumn != -1) {
				int column = header.getColumnModel().getColumn(viewColumn).getModelIndex();
				sortByColumn(column, column == sortingColumn ? !ascending : !mouseEvent.isShiftDown());
			}
		}
	};

	public TableSorter() {
	}

	public TableSorter(TableModel model) {
		setModel(model);
	}

	public TableModel getModel() {
		return model;
	}

	/**
	 * Shows the rows of the new model in its own order and tells the listeners that the structure
	 * changed, so a JTable rebuilds its columns.
	 */
	public void setModel(TableModel model) {
		if (this.model != null)
			this.model.removeTableModelListener(this);
		this.model = model;
		if (model != null)
			model.addTableModelListener(this);
		sortingColumn = -1;
		resetIndexes();
		fireTableStructureChanged();
	}

	protected void resetIndexes() {
		int rows = model == null ? 0 : model.getRowCount();
		sortedNoToBase = new int[rows];
		for (int i = 0; i < rows; i++)
			sortedNoToBase[i] = i;
	}

	public void sortByColumn(int column, boolean ascending) {
		this.sortingColumn = column;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	protected void sort() {
		if (sortingColumn < 0 || model == null || sortingColumn >= model.getColumnCount())
			return;
		Integer[] rows = new Integer[sortedNoToBase.length];
		for (int i = 0; i < rows.length; i++)
			rows[i] = i;
		final int column = sortingColumn;
		Comparator<Integer> comparator = new Comparator<Integer>() {
			public int compare(Integer row1, Integer row2) {
				return compareValues(model.getValueAt(row1, column), model.getValueAt(row2, column));
			}
		};
		Arrays.sort(rows, ascending ? comparator : comparator.reversed());
		for (int i = 0; i < rows.length; i++)
			sortedNoToBase[i] = rows[i];
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected int compareValues(Object value1, Object value2) {
		if (value1 == null || value2 == null)
			return value1 == null ? (value2 == null ? 0 : -1) : 1;
		if (value1 instanceof Number && value2 instanceof Number)
			return Double.compare(((Number)value1).doubleValue(), ((Number)value2).doubleValue());
		if (value1 instanceof Comparable && value1.getClass().equals(value2.getClass()))
			return ((Comparable)value1).compareTo(value2);
		return value1.toString().compareTo(value2.toString());
	}

	/**
	 * The row of the model that a row of this view shows.
	 */
	public int indexInSource(int viewRow) {
		return sortedNoToBase[viewRow];
	}

	/**
	 * Sorts on the column whose header of the table is clicked.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		setTableHeader(table.getTableHeader());
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null)
			this.tableHeader.removeMouseListener(headerListener);
		this.tableHeader = tableHeader;
		if (tableHeader != null)
			tableHeader.addMouseListener(headerListener);
	}

	/**
	 * A change of the model is passed on; the rows are sorted again on the same column, unless
	 * the structure changed.
	 */
	public void tableChanged(TableModelEvent event) {
		if (event.getFirstRow() == TableModelEvent.HEADER_ROW) {
			sortingColumn = -1;
			resetIndexes();
			fireTableStructureChanged();
		} else {
			resetIndexes();
			sort();
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return sortedNoToBase.length;
	}

	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(sortedNoToBase[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, sortedNoToBase[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(sortedNoToBase[row], column);
	}
}
