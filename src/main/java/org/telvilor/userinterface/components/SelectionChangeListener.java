/*
 * Callback interface that receives a change type and a count of changes.
 */
package org.telvilor.userinterface.components;

public interface SelectionChangeListener {

	void selectionChanged(int changeType, int changeCount);
}
