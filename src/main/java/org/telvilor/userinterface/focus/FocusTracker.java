package org.telvilor.userinterface.focus;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The tracker tracks which {@link FocusedObjectContainer} has the focus.
 * Note that when a another control is active than a element in a FocusedObjectContainer the currently available FocusedObjectContainer, object and Selection
 * will remain the most recent for which the container had the focus.
 */
public class FocusTracker {

	/**
	 * Adds one listener to the current KeyboardFocusManager. Subclasses react through the three
	 * empty hooks below.
	 */
	public FocusTracker() {
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		focusManager.addPropertyChangeListener(new PropertyChangeListener() {
			// Stays null until a container first gains focus, and keeps the last container when
			// other controls take focus.
			FocusedObjectContainer focusedObjectContainer = null;
			FocusedObjectContainerListener focusedObjectContainerListener = new FocusedObjectContainerListener() {
				@Override
				public void focusedObjectChanged(FocusedObjectContainer container) {
					updateFocusedObject(container);
				}

				@Override
				public void selectedObjectsChanged(FocusedObjectContainer container) {
					updateSelectedObjects(container);
				}
			};

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("focusOwner")) {
					Object newFocusOwner = e.getNewValue();
					// A null owner, when focus leaves the application, fails instanceof and goes
					// to otherControlFocused.
					if (newFocusOwner instanceof FocusedObjectContainer) {
						// Detach from the previous container first, so only the focused container
						// drives the hooks.
						if (focusedObjectContainer != null) focusedObjectContainer.removeFocusedObjectContainerListener(focusedObjectContainerListener);
						focusedObjectContainer = (FocusedObjectContainer) newFocusOwner;
						if (focusedObjectContainer != null) focusedObjectContainer.addFocusedObjectContainerListener(focusedObjectContainerListener);
						// Only the focused object is reported on a focus change, not the
						// selection.
						updateFocusedObject(focusedObjectContainer);
					}
					else otherControlFocused(newFocusOwner);
				}
			}
		});
	}

	protected void updateFocusedObject(FocusedObjectContainer container) {}

	protected void updateSelectedObjects(FocusedObjectContainer container) {}

	protected void otherControlFocused(Object newFocusOwner) {}
}
