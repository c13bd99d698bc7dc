package org.telvilor.userinterface;

import javax.swing.table.AbstractTableModel;

import org.telvilor.math.matrix.GenericMatrix;

/**
 * Shows a {@link GenericMatrix} as a table, one table row per matrix row; cells beyond the end of
 * a short row are empty.
 */
public class GenericMatrixTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	protected GenericMatrix genericMatrix;

	public GenericMatrixTableModel(GenericMatrix genericMatrix) {
		this.genericMatrix = genericMatrix;
	}

	public int getRowCount() {
		return genericMatrix.values.size();
	}

	public int getColumnCount() {
		int result = 0;
		for (java.util.List<Double> row : genericMatrix.values)
			result = Math.max(result, row.size());
		return result;
	}

	public Class<?> getColumnClass(int column) {
		return Double.class;
	}

	public Object getValueAt(int row, int column) {
		return column < genericMatrix.values.get(row).size() ? genericMatrix.values.get(row).get(column) : null;
	}
}
