package rob.geno2pheno.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * A panel that places each component next to one placed before: the first one at the top, the
 * others to the south of, to the right of or to the left of an anchor. A component to the south
 * lines up with the left edge of its anchor; one to the right or left is centred on the anchor's
 * height. The preferred size encloses all components.
 */
public class TopPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected static final int GAP = 5;
	/** Default left offset of the first component, leaving room for a label pegged to its left. */
	protected static final int OFFSET = 100;

	protected SpringLayout layout = new SpringLayout();

	public TopPanel() {
		setLayout(layout);
	}

	public void addFirst(Component c) {
		addFirst(c, OFFSET);
	}

	/**
	 * Puts the component at the top, offset pixels from the left.
	 */
	public void addFirst(Component c, int offset) {
		add(c);
		layout.putConstraint(SpringLayout.NORTH, c, GAP, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, c, offset, SpringLayout.WEST, this);
	}

	public void pegToTheSouth(Component c, Component anchor) {
		pegToTheSouth(c, anchor, GAP);
	}

	/**
	 * Puts the component gap pixels below the anchor, with the same left edge.
	 */
	public void pegToTheSouth(Component c, Component anchor, int gap) {
		add(c);
		layout.putConstraint(SpringLayout.NORTH, c, gap, SpringLayout.SOUTH, anchor);
		layout.putConstraint(SpringLayout.WEST, c, 0, SpringLayout.WEST, anchor);
	}

	public void pegToTheRight(Component c, Component anchor) {
		add(c);
		layout.putConstraint(SpringLayout.WEST, c, GAP, SpringLayout.EAST, anchor);
		layout.putConstraint(SpringLayout.VERTICAL_CENTER, c, 0, SpringLayout.VERTICAL_CENTER, anchor);
	}

	public void pegToTheLeft(Component c, Component anchor) {
		add(c);
		layout.putConstraint(SpringLayout.EAST, c, -GAP, SpringLayout.WEST, anchor);
		layout.putConstraint(SpringLayout.VERTICAL_CENTER, c, 0, SpringLayout.VERTICAL_CENTER, anchor);
	}

	/**
	 * Encloses the components as they are placed, unless a preferred size was set.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		layout.layoutContainer(this);
		int width = 0, height = 0;
		for (Component c : getComponents()) {
			width = Math.max(width, c.getX() + c.getWidth());
			height = Math.max(height, c.getY() + c.getHeight());
		}
		Insets insets = getInsets();
		return new Dimension(width + GAP + insets.right, height + GAP + insets.bottom);
	}
}
