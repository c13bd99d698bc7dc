package org.telvilor.userinterface.components;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.telvilor.userinterface.models.ExtendedTableModel;

public class SortingTableTest {

	@Test
	public void aDoubleClickExploresOnceAndCellsComeFromTheirModelColumn() {
		final int[] explored = { 0 };
		SortingTable table = new SortingTable() {
			public List<Object> getSelectedObjects() {
				// the objects to explore are looked up by the mouse handling
				if (new Throwable().getStackTrace()[1].getMethodName().equals("processMouseEvent"))
					explored[0]++;
				return super.getSelectedObjects();
			}
		};
		table.setModel(new ExtendedTableModel() {
			public int getRowCount() {
				return 2;
			}

			public int getColumnCount() {
				return 2;
			}

			public Object getValueAt(int row, int column) {
				return "r" + row + "c" + column;
			}
		});
		// a double click: its press, release and click all count two
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			table.dispatchEvent(new MouseEvent(table, id, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		assertEquals(1, explored[0]);

		// the user drags the second column to the front
		table.setCellSelectionEnabled(true);
		table.getColumnModel().moveColumn(1, 0);
		table.changeSelection(1, 0, false, false);
		assertEquals(Arrays.asList((Object) "r1c1"), table.getSelectedObjects());
		assertEquals("r1c1", table.getFocusedObject());
	}
}
