/*
 * Lays legend items out in columns that fill the available height, paints each one as a color
 * swatch with text from the text and color models, and lets the user focus, select and recolor
 * items. Layout is deferred: adding, clearing or a text-model change only resets a flag, and the
 * next paint or resize recomputes positions through redetermineSize. redetermineSize also sets the
 * preferred width that a scroll pane uses for horizontal scrolling. Mouse and arrow-key input move
 * the focus and selection, then notify list-selection and focused-object listeners; a double-click
 * edits the focused item's color in the color model and notifies color listeners.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.telvilor.userinterface.dialogs.ColorDialog;
import org.telvilor.userinterface.focus.FocusedObjectContainer;
import org.telvilor.userinterface.focus.FocusedObjectContainerListener;
import org.telvilor.userinterface.models.ColorModel;
import org.telvilor.userinterface.models.TextModel;

/***********************************************************************************************************************
 * Container for a legend of non-overlapping LegendItem objects in multiple columns, allowing item selection and a
 * configurable text and color model.
 **********************************************************************************************************************/
public class Legend extends JComponent implements Scrollable, ChangeListener, FocusedObjectContainer {
	/**
	 * Kept in insertion order, which decides column placement and arrow-key navigation.
	 */
	private List<LegendItem> legendItems = new ArrayList<LegendItem>();
	/**
	 * A subset of legendItems in the order the items were selected; getSelection and
	 * getSelectedObjects report it in that order.
	 */
	private List<LegendItem> selectedLegendItems = new ArrayList<LegendItem>();
	/**
	 * Set by redetermineSize and never below 1; the left and right arrow keys jump by this many
	 * items.
	 */
	private int itemsPerColumn;
	private LegendItem focusedItem = null;
	private List<ListSelectionListener> listSelectionListeners = new ArrayList<ListSelectionListener>();
	private List<ActionListener> colorChangedListeners = new ArrayList<ActionListener>();
	public ColorDialog colorDialog = new ColorDialog();
	private Dimension preferredSize = new Dimension();
	/**
	 * Both models are read during layout and painting, so they must be set before the legend is
	 * shown; the setters also subscribe this legend to their changes.
	 */
	protected ColorModel colorModel = null;
	protected TextModel textModel = null;
	protected List<FocusedObjectContainerListener> focusedObjectContainerListeners = new ArrayList<FocusedObjectContainerListener>();
	
	/******************************************************************************************************************
	 * Constructor
	 *****************************************************************************************************************/
	public Legend() {
		// Mouse, key, focus and component events are enabled so processMouseEvent, processKeyEvent,
		// processFocusEvent and processComponentEvent run without registered listeners.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
		setBackground(Color.white);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	/******************************************************************************************************************
	 * Remove all LegendItem objects from this Legend.
	 *****************************************************************************************************************/
	public void clear() {
		legendItems.clear();
		selectedLegendItems.clear();
		// Goes through setFocusedItem so that focused-object listeners learn the focus is gone.
		setFocusedItem(null);
		initialised = false;

	}

	/******************************************************************************************************************
	 * Add a LegendItem to this Legend.
	 * 
	 * @param item
	 *            the LegendItem to add
	 *****************************************************************************************************************/
	public void add(LegendItem item) {
		legendItems.add(item);
		// Only marks the layout as stale; positions are recomputed on the next paint, so a batch
		// of adds is laid out once.
		initialised = false;
	}

	/******************************************************************************************************************
	 * Add one LegendItem for a group of objects: it shows the name, and the color model gives the name and each
	 * object of the group the color. The color model must be set.
	 * 
	 * @param objects
	 *            the objects of the group
	 * @param color
	 *            the color of the group
	 * @param name
	 *            the name of the group, the object of the LegendItem
	 *****************************************************************************************************************/
	public void addObjectGroup(Collection<? extends Object> objects, Color color, String name) {
		// The name also gets the color because the new item's object is the name, and paint looks
		// up the item's color by that object.
		for (Object object : objects)
			colorModel.setColorForObject(object, color);
		colorModel.setColorForObject(name, color);
		add(new LegendItem(name));
	}

	/******************************************************************************************************************
	 * Update the sizes of this Legend that are related to the preferred size.
	 *****************************************************************************************************************/
	public void redetermineSize() {
		// getGraphics returns null until the component is displayable, in which case nothing is
		// laid out; the graphics it returns is disposed at the end.
		Graphics g = getGraphics();
		if (g != null) {
			Dimension availableSize = getSize();
			Insets insets = getInsets();
			availableSize.width -= insets.left + insets.right;
			availableSize.height -= insets.top + insets.bottom;
			int itemHeight = 21;
			int hSpace = 12;
			int currentTop = insets.top;
			// Starting one gap to the left means the first column break adds the gap back and
			// places the first column at insets.left.
			int currentLeft = insets.left - hSpace;
			int maxWidth = 0;
			int heightAvailable = availableSize.height;
			// With 100 pixels available, 100 / 21 = 4.76 truncates to 4 items per column; a height
			// under 21 still gives 1.
			itemsPerColumn = Math.max(1, (int) (heightAvailable / (double) (itemHeight)));
			for (int i = 0; i < legendItems.size(); i++) {
				// Each time i reaches a multiple of itemsPerColumn, a new column starts to the
				// right of the previous column's widest item plus the gap.
				if (i % itemsPerColumn == 0) {
					currentTop = insets.top;
					currentLeft += maxWidth + hSpace;
					maxWidth = 0;
				}

				LegendItem legendItem = (LegendItem) legendItems.get(i);
				legendItem.determine(g, itemHeight,textModel);
				legendItem.setLocation(currentLeft, currentTop);
				currentTop += legendItem.height;
				maxWidth = Math.max(maxWidth, legendItem.width);
			}

			if (legendItems.size() > 0) {
				// With insets of 3, a first column 80 wide and a second 60 wide, the second column
				// starts at 3 + 80 + 12 = 95 and the width becomes 95 + 60 + 12 = 167. The height
				// is taken as given, so the legend only grows sideways.
				preferredSize.width = currentLeft+maxWidth + hSpace  ;
				preferredSize.height = availableSize.height;
				changeSize(preferredSize);
			} else
				changeSize(new Dimension(0, 0));
			g.dispose();
		}
	}

	private boolean initialised=false;
	public void paintComponent(Graphics g) {
		// The flag is set before redetermineSize runs, so the layout is attempted once per
		// invalidation.
		if (!initialised) {
			initialised=true;
			redetermineSize();
			
		}
		super.paintComponent(g);

		// Filled here because a plain JComponent paints no background of its own.
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		// The focus outline is drawn only while the legend holds keyboard focus, which is why
		// processFocusEvent repaints.
		for (LegendItem legendItem : legendItems)
			legendItem.paint(g, hasFocus() && (legendItem == focusedItem), selectedLegendItems.contains(legendItem),textModel,colorModel);
	}

	/**
	 * revalidate makes an enclosing scroll pane ask getPreferredSize again.
	 */
	private void changeSize(Dimension size) {
		preferredSize = size;
		revalidate();
	}

	protected void processComponentEvent(ComponentEvent e) {

		// A resize changes the available height and with it the number of items per column, so the
		// layout is redone at once.
		if (e.getID() == ComponentEvent.COMPONENT_RESIZED) redetermineSize();
		super.processComponentEvent(e);
	}
		

	protected void setFocusedItem(LegendItem legendItem) {
		// Scrolling and listener calls happen only on a real change; null means no item is
		// focused.
		if (focusedItem != legendItem) {
			focusedItem = legendItem;
			if (focusedItem != null) scrollRectToVisible(legendItem.getRectangle());
			for (FocusedObjectContainerListener focusedObjectContainerListener : focusedObjectContainerListeners) focusedObjectContainerListener.focusedObjectChanged(this);
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			// Focus is requested first so that the arrow keys work after a click.
			if (!hasFocus()) requestFocus();
			// A press between items yields null, so a plain click on empty space clears both the
			// focus and the selection.
			setFocusedItem(findItem(e.getX(), e.getY()));
			// Without Ctrl the selection is replaced; with Ctrl the clicked item is toggled in or
			// out.
			if (!e.isControlDown()) selectedLegendItems.clear();
			if (focusedItem != null) {
				if (selectedLegendItems.contains(focusedItem))
					selectedLegendItems.remove(focusedItem);
				else selectedLegendItems.add(focusedItem);
			}

			fireSelectionChangedEvent();
			repaint();
		} else
		if ((e.getID() == MouseEvent.MOUSE_CLICKED) && (e.getClickCount() == 2) && (focusedItem != null)) {
			// A double-click relies on the preceding press having set focusedItem, so it recolors
			// the item under the pointer; cancelling the dialog gives null and changes nothing.
			Color newColor = colorDialog.showChooseColor("Please choose a new color", colorModel.getColorForObject(focusedItem.getObject()));
			if (newColor != null) {
				colorModel.setColorForObject(focusedItem.getObject(), newColor);
				repaint();
				fireColorChangedEvent();
			}
		}
	}

	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		repaint();
	}

	protected void processKeyEvent(KeyEvent e) {
		int key = e.getKeyCode();
		// Only arrow-key presses are handled, and each one leaves the selection holding just the
		// newly focused item.
		if ((e.getID() == KeyEvent.KEY_PRESSED) && ((key == KeyEvent.VK_DOWN) || (key == KeyEvent.VK_UP) || (key == KeyEvent.VK_LEFT) || (key == KeyEvent.VK_RIGHT))) {
			selectedLegendItems.clear();
			// Down and up step one item; right and left step itemsPerColumn items, which lands on
			// the same row in the neighbouring column.
			if (key == KeyEvent.VK_DOWN)
				setFocusedItem(itemAfter(focusedItem, 1));
			else if (key == KeyEvent.VK_UP)
				setFocusedItem(itemBefore(focusedItem, 1));
			else if (key == KeyEvent.VK_RIGHT)
				setFocusedItem(itemAfter(focusedItem, itemsPerColumn));
			else if (key == KeyEvent.VK_LEFT) setFocusedItem(itemBefore(focusedItem, itemsPerColumn));
			if (focusedItem != null) selectedLegendItems.add(focusedItem);
			fireSelectionChangedEvent();
			repaint();
		}
	}

	/**
	 * With 10 items, index 5 and offset 4 give index 9, while index 8 stays put because 8 is not
	 * below 10 - 4 = 6. With no focused item, indexOf gives -1, so the down arrow moves to the
	 * first item.
	 */
	private LegendItem itemAfter(LegendItem item, int offset) {
		int index = legendItems.indexOf(item);
		LegendItem result;
		if (index < (legendItems.size() - offset))
			result = (LegendItem) legendItems.get(index + offset);
		else
			result = item;
		return (result);
	}

	/**
	 * Returns item unchanged when stepping back would pass the first index; with no focused item
	 * the index is -1, and null is returned.
	 */
	private LegendItem itemBefore(LegendItem item, int offset) {
		int index = legendItems.indexOf(item);
		LegendItem result;
		if (index >= offset)
			result = (LegendItem) legendItems.get(index - offset);
		else
			result = item;
		return (result);
	}

	/**
	 * Returns the first item whose bounds contain the point, or null when the point lies between
	 * or beyond the items.
	 */
	private LegendItem findItem(int x, int y) {
		LegendItem result = null;
		Iterator<LegendItem> iterator = legendItems.iterator();
		while ((result == null) && (iterator.hasNext())) {
			LegendItem item = (LegendItem) iterator.next();
			if (item.containsPos(x, y)) result = item;
		}
		return (result);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		listSelectionListeners.add(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		listSelectionListeners.remove(listener);
	}

	public void fireSelectionChangedEvent() {
		// The indices carry no meaning, so listeners read the current selection through
		// getSelection.
		ListSelectionEvent e = new ListSelectionEvent(this, 0, 0, false);
		for (ListSelectionListener listSelectionListener : listSelectionListeners)
			listSelectionListener.valueChanged(e);
		
		for (FocusedObjectContainerListener focusedObjectContainerListener : focusedObjectContainerListeners) focusedObjectContainerListener.selectedObjectsChanged(this);
	}

	public void addColorChangedListener(ActionListener listener) {
		colorChangedListeners.add(listener);
	}

	public void removeColorChangedListener(ActionListener listener) {
		colorChangedListeners.remove(listener);
	}

	public void fireColorChangedEvent() {
		ActionEvent e = new ActionEvent(this, 0, "Color Changed");
		for (ActionListener colorChangedListener : colorChangedListeners)
			colorChangedListener.actionPerformed(e);
	}

	public List<Object> getSelection() {
		List<Object> result = new ArrayList<Object>();
		for (LegendItem legendItem : selectedLegendItems)
			result.add(legendItem.getObject());
		return (result);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return (new Dimension(250, 100));
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (1);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (100);
	}

	/**
	 * When the preferred width fits in the parent, the legend stretches to the viewport width;
	 * otherwise it keeps its width and the scroll pane scrolls sideways.
	 */
	public boolean getScrollableTracksViewportWidth() {
		if ((getParent() != null) && (preferredSize.width < getParent().getWidth()))
			return (true);
		else
			return (false);
	}

	/**
	 * Always fills the viewport height, because the layout adapts the number of columns to the
	 * height instead.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return (true);
	}

	public Dimension getPreferredSize() {
		return (preferredSize);
	}

	/**
	 * Unsubscribes from the old model before switching, so the old model no longer triggers
	 * repaints here.
	 */
	public void setColorModel(ColorModel colorModel) {
		if (this.colorModel != null) this.colorModel.removeChangeListener(this);
		this.colorModel = colorModel;
		if (this.colorModel != null) this.colorModel.addChangeListener(this);
	}

	public void setTextModel(TextModel textModel) {
		if (this.textModel != null) this.textModel.removeChangeListener(this);
		this.textModel = textModel;
		if (this.textModel != null) this.textModel.addChangeListener(this);
	}

	/**
	 * A text-model change can change item widths and so needs a new layout; a color-model change
	 * only needs a repaint.
	 */
	public void stateChanged(ChangeEvent changeEvent) {
		if (changeEvent.getSource() == textModel) initialised=false;
		repaint();
	}

	public Object getFocusedObject() {
		if (focusedItem != null)
			return (focusedItem.getObject());
		else return(null);
	}

	public Collection<? extends Object> getSelectedObjects() {
		List<Object> result = new ArrayList<Object>();
		for (LegendItem legendItem : selectedLegendItems)
			result.add(legendItem.getObject());
		return(result);
	}

	public void addFocusedObjectContainerListener(FocusedObjectContainerListener focusedObjectContainerListener) {
		focusedObjectContainerListeners.add(focusedObjectContainerListener);
	}

	public void removeFocusedObjectContainerListener(FocusedObjectContainerListener focusedObjectContainerListener) {
		focusedObjectContainerListeners.remove(focusedObjectContainerListener);
	}
}
