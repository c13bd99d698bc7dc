package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.colors.RGBColor;
import org.telvilor.userinterface.dialogs.ColorDialog;

/***********************************************************************************************************************
 * Component to configure a gradient between two colors.
 **********************************************************************************************************************/
public class GradientColorControl extends JComponent {
	/**
	 * Default gradient runs from yellow on the left to red on the right until a setter or the
	 * dialog changes it.
	 */
	private Color firstColor = Color.yellow;
	private Color secondColor = Color.red;
	/**
	 * One dialog instance serves both halves, so it is created once per control.
	 */
	private ColorDialog colorDialog = new ColorDialog();
	private Collection<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	/******************************************************************************************************************
	 * Constructor
	 *****************************************************************************************************************/
	public GradientColorControl() {
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(100, 20));
		setToolTipText("Double-click left or right half to change left or right color");
		// No MouseListener is registered, so mouse events must be enabled here for
		// processMouseEvent to be called at all.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/******************************************************************************************************************
	 * @see javax.swing.JComponent#paintComponent(Graphics)
	 *****************************************************************************************************************/
	@Override
	public void paintComponent(Graphics graphics) {
		Insets insets = getInsets();
		// Kept as a float so that index / width gives a fractional blend factor. For example, with
		// an inner width of 100, column 50 blends at 0.5.
		float width = getWidth() - insets.left - insets.right;
		// Draws one vertical line per pixel column inside the insets. Column 0 gets factor 0,
		// which is the pure first color.
		for (int index = 0; index < getWidth() - insets.right - insets.left; index++) {
			graphics.setColor(RGBColor.blendColors(firstColor, secondColor, index / width));
			graphics.drawLine(index + insets.left, insets.top, index + insets.left, getHeight() - insets.bottom
					- insets.top);
		}
	}

	/******************************************************************************************************************
	 * @see java.awt.Component#processMouseEvent(MouseEvent)
	 *****************************************************************************************************************/
	@Override
	public void processMouseEvent(MouseEvent mouseEvent) {
		// Only a left-button double-click acts; single clicks and other buttons are ignored.
		// Because super is not called, MouseListeners added to this component receive no events.
		if ((mouseEvent.getButton() == MouseEvent.BUTTON1) && (mouseEvent.getClickCount() == 2)) {
			// The split point is half the full component width, border included. Clicks left of it
			// edit the first color, clicks at or right of it edit the second.
			if (mouseEvent.getX() < getWidth() / 2)
				changeFirstColor();
			else
				changeSecondColor();
		}
	}

	/******************************************************************************************************************
	 * Ask the user for a new color and apply that color to the first (left) part of the gradient.
	 *****************************************************************************************************************/
	protected void changeFirstColor() {
		Color newColor = colorDialog.showChooseColor("Please select a new color:", firstColor);
		// A null result leaves the color unchanged, with no repaint and no event.
		if (newColor != null) {
			firstColor = newColor;
			repaint();
			// The new color is stored before listeners run, so getFirstColor inside a listener
			// already returns it.
			fireChangedEvent();
		}
	}

	/******************************************************************************************************************
	 * Ask the user for a new color and apply that color to the second (right) part of the gradient.
	 *****************************************************************************************************************/
	protected void changeSecondColor() {
		Color newColor = colorDialog.showChooseColor("Please select a new color:", secondColor);
		if (newColor != null) {
			secondColor = newColor;
			repaint();
			fireChangedEvent();
		}
	}

	/******************************************************************************************************************
	 * Set the first (left) color of the gradient.
	 * 
	 * @param firstColor
	 *            the first color
	 *****************************************************************************************************************/
	public void setFirstColor(Color firstColor) {
		// Programmatic setters only repaint. Change listeners are notified only for edits made
		// through the dialog.
		this.firstColor = firstColor;
		repaint();
	}

	/******************************************************************************************************************
	 * Get the first (left) color of the gradient.
	 * 
	 * @return the first color
	 *****************************************************************************************************************/
	public Color getFirstColor() {
		return firstColor;
	}

	/******************************************************************************************************************
	 * Set the second (right) color of the gradient.
	 * 
	 * @param secondColor
	 *            the second color
	 *****************************************************************************************************************/
	public void setSecondColor(Color secondColor) {
		this.secondColor = secondColor;
		repaint();
	}

	/******************************************************************************************************************
	 * Get the second (right) color of the gradient.
	 * 
	 * @return the second color
	 *****************************************************************************************************************/
	public Color getSecondColor() {
		return secondColor;
	}

	/******************************************************************************************************************
	 * Add a ChangeListener
	 * 
	 * @param changeListener
	 *            the ChangeListener to add
	 *****************************************************************************************************************/
	public void addChangeListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	/******************************************************************************************************************
	 * Remove a ChangeListener
	 * 
	 * @param changeListener
	 *            the ChangeListener to remove
	 *****************************************************************************************************************/
	public void removeChangeListener(ChangeListener changeListener) {
		changeListeners.remove(changeListener);
	}

	/******************************************************************************************************************
	 * Notify all ChangeListeners that the gradient of this GradientColorControl changed.
	 *****************************************************************************************************************/
	protected void fireChangedEvent() {
		// One event object is shared by all listeners. The list is iterated directly, so a
		// listener must not add or remove listeners from inside stateChanged, or the ArrayList
		// iterator throws ConcurrentModificationException.
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener changeListener : changeListeners)
			changeListener.stateChanged(changeEvent);
	}
}
