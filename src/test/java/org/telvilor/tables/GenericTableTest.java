/*
 * Reads tab-delimited text whose header cells are 'name : type' into a GenericTable through a
 * GenericTableReadingTask, whose progress must end at the byte count. It checks column names and
 * classes, short rows padded with null, and type changes made through
 * GenericTableColumnTableModel. A header cell without a type fails unless allowNonFormatted is
 * set, and then that column is read as strings.
 */
package org.telvilor.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class GenericTableTest {

	private static GenericTableReadingTask read(String text) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		// The byte length is passed as the total, so after call the progress must equal it.
		GenericTableReadingTask task = new GenericTableReadingTask(new ByteArrayInputStream(bytes), bytes.length, "cells.txt");
		task.call();
		assertEquals(bytes.length, task.getProgress());
		return task;
	}

	@Test
	public void readsTypedColumnsAndPadsShortRows() throws Exception {
		// The second row lacks x, so that cell is null.
		GenericTable table = read("name : string\tbirth : int\tx : double\nABa\t12\t0.5\nP2\t15\n").genericTable;
		assertEquals("Table: cells.txt", table.name);
		assertEquals(2, table.getRowCount());
		assertEquals(Arrays.asList("name", "birth", "x"), Arrays.asList(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
		assertEquals(Integer.class, table.getColumnClass(1));
		assertEquals(Arrays.<Object>asList("ABa", 12, 0.5), table.getRow(0));
		assertNull(table.getValueAt(1, 2));
		// The column overview changes a column's type to one compatible with the type it was read as.
		GenericTableColumnTableModel columns = new GenericTableColumnTableModel(table);
		// In the column overview the row is the table column and column 1 holds its type; changing
		// birth to Double turns 15 into 15.0.
		columns.setValueAt(Double.class, 1, 1);
		assertEquals(15.0, table.getValueAt(1, 1));
		// Setting name to Integer is refused, and the column stays String.
		columns.setValueAt(Integer.class, 0, 1);
		assertEquals(String.class, columns.getValueAt(0, 1));
	}

	@Test
	public void aHeaderCellWithoutTypeNeedsAllowNonFormatted() throws Exception {
		String text = "name\tbirth : int\nABa\t12\n";
		try {
			read(text);
			fail();
		} catch (Exception e) {
			assertEquals("Column should contain type information!", e.getMessage());
		}
		GenericTable table = new GenericTable();
		table.allowNonFormatted = true;
		// Reads without the task, with allowNonFormatted set to true.
		table.readFromTabDelimited(new org.telvilor.streams.TabDelimitedReader(new ByteArrayInputStream(text.getBytes("UTF-8"))));
		assertEquals(String.class, table.getColumnClass(0));
		assertEquals(12, table.getValueAt(0, 1));
	}
}
