/*
 * Exposes a component's focused object and selected objects, and registers listeners told when
 * either of them changes.
 */
package org.telvilor.userinterface.focus;

import java.util.Collection;

public interface FocusedObjectContainer {

	public Object getFocusedObject();

	public Collection<? extends Object> getSelectedObjects();

	public void addFocusedObjectContainerListener(FocusedObjectContainerListener listener);

	public void removeFocusedObjectContainerListener(FocusedObjectContainerListener listener);

}
