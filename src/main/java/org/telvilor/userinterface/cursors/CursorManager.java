package org.telvilor.userinterface.cursors;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * One stack is shared by all root panes, so every push needs exactly one matching pop, even across
 * windows.
 */
public class CursorManager {
	protected static Stack<Cursor> cursorStack = new Stack<Cursor>();

	// A MouseAdapter that simply consumes its events;
	protected static MouseAdapter consumingMouseAdapter = 
		new MouseAdapter() {
			/* never called, but prevents mouse events from reaching underlying components */ };


	/**
	 * Pushes the supplied cursor to the glasspane of the component. It will be used to
	 * display the cursor and prevent interaction with the underlying components.
	 */
	public static void pushCursor(JComponent component, Cursor cursor) {
		JRootPane rootPane = component.getRootPane();
		// Without a root pane nothing is pushed, and the matching pop returns here as well.
		if (rootPane == null)
			return;
		Component glassPane = rootPane.getGlassPane();

		// Only the outermost push shows the glass pane and blocks the mouse; nested pushes only
		// change the cursor.
		if (cursorStack.isEmpty()) {
			glassPane.setVisible(true);  // Make glass pane visible
			glassPane.addMouseListener(consumingMouseAdapter);  // Consume mouse events
		}

		// The current cursor is saved so the matching pop restores it.
		cursorStack.push(glassPane.getCursor());
		glassPane.setCursor(cursor);
	}

	/**
	 * Removes the cursor and hides the glasspane.
	 */
	public static void popCursor(JComponent component) {
		JRootPane rootPane = component.getRootPane();
		if (rootPane == null)
			return;

		Component glassPane = rootPane.getGlassPane();

		// Throws EmptyStackException when there is no matching push.
		Cursor cursor = cursorStack.pop();
		glassPane.setCursor(cursor);

		// The mouse is unblocked only when the outermost push is undone.
		if (cursorStack.isEmpty()) {
			glassPane.removeMouseListener(consumingMouseAdapter);
			glassPane.setVisible(false); 	
		}
	}	

	public static void pushWaitCursor(JComponent component) {
		pushCursor(component, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
