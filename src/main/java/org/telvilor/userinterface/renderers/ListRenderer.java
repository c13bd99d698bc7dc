package org.telvilor.userinterface.renderers;

import javax.swing.DefaultListCellRenderer;

/**
 * The list cell renderer the list controls share: each value is shown by its toString, a null
 * value as an empty cell. Subclasses colour cells after calling getListCellRendererComponent.
 */
public class ListRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
}
