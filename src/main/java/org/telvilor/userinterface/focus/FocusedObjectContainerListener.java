/*
 * Callbacks a container fires when its focused object or selection changes.
 */
package org.telvilor.userinterface.focus;

public interface FocusedObjectContainerListener {

	public void focusedObjectChanged(FocusedObjectContainer container);

	public void selectedObjectsChanged(FocusedObjectContainer container);
}
