/*
 * Lays out two children on one row: child 1 keeps its preferred size against the right inset, and
 * child 0 takes all the width left over at the left. When child 1 is hidden, child 0 spans the
 * full inner width. Children past index 1 are not placed.
 */
package org.telvilor.userinterface.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class LeftFillLayout implements LayoutManager {

	private int hGap = 7;

	public LeftFillLayout() {}

	@Override
	public void addLayoutComponent(String name, Component component) {}

	@Override
	public void removeLayoutComponent(Component component) {}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Component right = parent.getComponent(1);
		Dimension result = new Dimension();
		Dimension preferredLeft = parent.getComponent(0).getPreferredSize();
		Dimension preferredRight = right.getPreferredSize();
		// A hidden right child adds neither its width nor the gap to the preferred size.
		if (right.isVisible()) {
			result.width = insets.left + preferredLeft.width + hGap + preferredRight.width + insets.right;
			result.height = insets.top + Math.max(preferredLeft.height, preferredRight.height) + insets.bottom;
		}
		else {
			result.width = insets.left + preferredLeft.width + insets.right;
			result.height = insets.top + preferredLeft.height + insets.bottom;
		}
		return result;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Dimension result = new Dimension();
		Dimension minimumLeft = parent.getComponent(0).getMinimumSize();
		Dimension minimumRight = parent.getComponent(1).getMinimumSize();
		// Sums both minimum widths with the gap and takes the taller of the two minimum heights.
		result.width = minimumLeft.width + minimumRight.width + hGap;
		result.height = Math.max(minimumLeft.height, minimumRight.height);
		return result;
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		Component leftComponent = parent.getComponent(0);
		Component rightComponent = parent.getComponent(1);
		if (rightComponent.isVisible()) {
			// Right allways prefered size and tuck it against the right
			Dimension preferredRight = rightComponent.getPreferredSize();
			// Left prefered height and takes the full width left over.
			leftComponent.setSize(new Dimension(parent.getSize().width - preferredRight.width - hGap - insets.left
							- insets.right, leftComponent.getPreferredSize().height));
			leftComponent.setLocation(insets.left, insets.top);
			rightComponent.setSize(rightComponent.getPreferredSize());
			// For example, a width of 400, insets of 5 on each side and a right width of 100 give
			// the left child 283 pixels at x 5 and the right child x 295, leaving the 7-pixel gap
			// between them.
			rightComponent.setLocation(parent.getSize().width - preferredRight.width - insets.right, insets.top);

		}
		else {
			leftComponent.setSize(new Dimension(parent.getSize().width - insets.left - insets.right, leftComponent
			                .getPreferredSize().height));
			leftComponent.setLocation(insets.left, insets.top);
		}
	}
}
