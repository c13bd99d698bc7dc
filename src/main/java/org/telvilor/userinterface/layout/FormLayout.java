/*
 * Lays out a container's children as label and field rows: each even-indexed child goes in a left
 * column as wide as the widest preferred width there, and the odd-indexed child after it sits to
 * its right. A row is skipped whenever its left child is hidden. Sizing and placement both walk
 * the children in pairs and get column widths from determineWidth.
 */
package org.telvilor.userinterface.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A two column layout manager
 * First column is fixed width
 * second column will receive what is left after the first column
 */
public class FormLayout implements LayoutManager {
	int vGap = 4;
	int hGap = 4;

	public FormLayout() {}

	@Override
	public void addLayoutComponent(String name, Component component) {}

	@Override
	public void removeLayoutComponent(Component component) {}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension result = new Dimension();
		// Each visible row adds its taller preferred height plus vGap, so a gap also follows the
		// last row.
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			Component left = parent.getComponent(i);
			if (left.isVisible()) {
				Component right = parent.getComponent(i+1);
				result.height += Math.max(left.getPreferredSize().height, right.getPreferredSize().height) + vGap;
			}
		}
		int widthFirstColumn = determineWidth(parent, 0);
		int widthSecondColumn = determineWidth(parent, 1);
		Insets insets = parent.getInsets();
		result.height += insets.top + insets.bottom;
		result.width = insets.left + widthFirstColumn + hGap + widthSecondColumn + insets.right;
		return result;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Dimension result = new Dimension(10,10);
		return result;
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int widthFirstColumn = determineWidth(parent, 0);
		int parentWidth = parent.getWidth() - insets.left - insets.right;
		int currentTop = insets.top;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			Component left = parent.getComponent(i);
			if (left.isVisible()) {
				Component right = parent.getComponent(i+1);
				left.setSize(widthFirstColumn, left.getPreferredSize().height);
				// The right width is the space left after the first column and the gap, capped by
				// the component's maximum width; for example, an inner width of 300 with a first
				// column of 80 gives at most 216.
				right.setSize(Math.min(parentWidth - widthFirstColumn - hGap, right.getMaximumSize().width), right.getPreferredSize().height);
				left.setLocation(insets.left, currentTop);
				right.setLocation(widthFirstColumn + hGap +insets.left, currentTop);
				currentTop += Math.max(left.getHeight(), right.getHeight()) + vGap;
			}
		}
	}

	/**
	 * Returns the largest preferred width among the children at column, column+2 and so on,
	 * counting hidden children too.
	 */
	private int determineWidth(Container parent, int column) {
		int result = 0;
		for (int i = column; i < parent.getComponentCount(); i += 2) {
			result = Math.max(result, parent.getComponent(i).getPreferredSize().width);
		}
		return result;
	}
}
