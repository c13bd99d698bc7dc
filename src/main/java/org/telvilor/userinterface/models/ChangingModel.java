package org.telvilor.userinterface.models;

import javax.swing.event.ChangeListener;

/**
 * A model that tells its listeners when it changes.
 */
public interface ChangingModel {
	public void addChangeListener(ChangeListener changeListener);
	public void removeChangeListener(ChangeListener changeListener);
}
