/*
 * Wraps a JList so that other components can follow which element the user is on and which
 * elements are selected, through the FocusedObjectContainer interface. Every list selection event
 * the JList delivers is forwarded to each registered container listener as both a focus change and
 * a selection change. The focused object is the element at the lead selection index, and the
 * selected objects are a fresh copy of the selected values.
 */
package org.telvilor.userinterface.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.telvilor.userinterface.focus.FocusedObjectContainer;
import org.telvilor.userinterface.focus.FocusedObjectContainerListener;

/***********************************************************************************************************************
 * JList that reports its focused and selected objects as a FocusedObjectContainer.
 **********************************************************************************************************************/
public class ListControl extends JList implements FocusedObjectContainer {
	/**
	 * A plain list: registering a listener twice makes it notified twice, and remove takes away
	 * one registration.
	 */
	protected List<FocusedObjectContainerListener> focusedObjectContainerListeners = new ArrayList<FocusedObjectContainerListener>();

	/******************************************************************************************************************
	 * Constructor
	 *****************************************************************************************************************/
	public ListControl() {
		// The adapter ignores valueIsAdjusting, so while the user drags a selection, listeners are
		// notified at each intermediate step.
		addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				performSelectionChanged();
			}

		});
	}

	protected void performSelectionChanged() {
		for (FocusedObjectContainerListener focusedObjectContainerListener : focusedObjectContainerListeners) {
			// Each listener gets both calls, in this order, before the next listener is called.
			focusedObjectContainerListener.focusedObjectChanged(this);
			focusedObjectContainerListener.selectedObjectsChanged(this);
		}
	}

	/******************************************************************************************************************
	 * @see FocusedObjectContainer#getFocusedObject()
	 *****************************************************************************************************************/
	public Object getFocusedObject() {
		// The lead index is -1 when nothing has been selected, and the range check keeps a lead
		// index beyond the current model size from reaching getElementAt; both cases return null.
		int index = getLeadSelectionIndex();
		if ((index >= 0) && (index < getModel().getSize()))
			return (getModel().getElementAt(index));
		else
			return (null);
	}

	/******************************************************************************************************************
	 * @see org.telvilor.userinterface.focus.FocusedObjectContainer#getSelectedObjects()
	 *****************************************************************************************************************/
	public Collection<? extends Object> getSelectedObjects() {
		// Copied into a new list so callers can change it without touching the list; the elements
		// come in ascending index order.
		List<Object> result = new ArrayList<Object>();
		for (Object object : getSelectedValues())
			result.add(object);
		return (result);
	}

	/******************************************************************************************************************
	 * @see org.telvilor.userinterface.focus.FocusedObjectContainer#addFocusedObjectContainerListener(FocusedObjectContainerListener
	 *      )
	 *****************************************************************************************************************/
	public void addFocusedObjectContainerListener(FocusedObjectContainerListener focusedObjectContainerListener) {
		focusedObjectContainerListeners.add(focusedObjectContainerListener);
	}

	/******************************************************************************************************************
	 * @see org.telvilor.userinterface.focus.FocusedObjectContainer#removeFocusedObjectContainerListener(FocusedObjectContainerListener
	 *      )
	 *****************************************************************************************************************/
	public void removeFocusedObjectContainerListener(FocusedObjectContainerListener focusedObjectContainerListener) {
		focusedObjectContainerListeners.remove(focusedObjectContainerListener);
	}
}
