/*
 * Checks that TableSorter shows a DefaultTableModel's rows in sorted order, that reads and writes
 * reach the model row behind each shown row, and that it keeps up with rows added to the model and
 * with a replaced model. Each test reads the sorter back through column(), which walks the visible
 * rows. The first test also reads sortedNoToBase, the view-to-model row index.
 */
package org.telvilor.userinterface.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {

	/**
	 * Four rows with two "a" names, two 2.5 scores and a null score, so that null ordering and the
	 * order of ties can be observed.
	 */
	private DefaultTableModel model() {
		return new DefaultTableModel(new Object[][] {
				{ "b", 2.5, true },
				{ "a", null, false },
				{ "c", -1.0, true },
				{ "a", 2.5, false } }, new Object[] { "name", "score", "flag" });
	}

	/**
	 * Reads one column as the sorter shows it, from view row 0 to getRowCount() - 1.
	 */
	private Object[] column(TableSorter sorter, int column) {
		Object[] result = new Object[sorter.getRowCount()];
		for (int row = 0; row < result.length; row++)
			result[row] = sorter.getValueAt(row, column);
		return result;
	}

	@Test
	public void sortsAndMapsViewRowsToModelRows() {
		TableSorter sorter = new TableSorter(model());
		// Before any sort, the view rows are the model rows.
		assertArrayEquals(new Object[] { "b", "a", "c", "a" }, column(sorter, 0));

		// nulls first, numbers by value, ties keep model order
		sorter.sortByColumn(1, true);
		assertArrayEquals(new Object[] { null, -1.0, 2.5, 2.5 }, column(sorter, 1));
		// sortedNoToBase[view] gives the model row. The null is model row 1 and -1.0 is row 2. The
		// two 2.5 rows follow in model order, 0 then 3.
		assertArrayEquals(new int[] { 1, 2, 0, 3 }, sorter.sortedNoToBase);
		// indexInSource gives the same mapping as sortedNoToBase: view row 1 holds model row 2.
		assertEquals(2, sorter.indexInSource(1));

		sorter.sortByColumn(1, false);
		assertArrayEquals(new Object[] { 2.5, 2.5, -1.0, null }, column(sorter, 1));

		sorter.sortByColumn(2, true);
		// Booleans sort with false before true.
		assertArrayEquals(new Object[] { false, false, true, true }, column(sorter, 2));

		// writes go to the model row that is shown
		sorter.sortByColumn(0, true);
		// With the rows sorted by name, view row 0 shows the first "a", which is model row 1, so
		// the write lands there.
		sorter.setValueAt("z", 0, 0);
		assertEquals("z", sorter.getModel().getValueAt(1, 0));
	}

	@Test
	public void followsChangesOfTheModel() {
		DefaultTableModel model = model();
		TableSorter sorter = new TableSorter(model);
		final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		sorter.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		sorter.sortByColumn(0, true);
		// The row is added to the model, not through the sorter.
		model.addRow(new Object[] { "0", 9.0, true });
		// the new row is taken in and sorted on the same column
		assertArrayEquals(new Object[] { "0", "a", "a", "b", "c" }, column(sorter, 0));

		// a new model is shown unsorted and announced as a structure change
		events.clear();
		sorter.setModel(new DefaultTableModel(new Object[][] { { "y" }, { "x" } }, new Object[] { "only" }));
		assertEquals(1, sorter.getColumnCount());
		assertArrayEquals(new Object[] { "y", "x" }, column(sorter, 0));
		// The first event after setModel carries HEADER_ROW as its first row.
		assertEquals(TableModelEvent.HEADER_ROW, events.get(0).getFirstRow());
	}
}
