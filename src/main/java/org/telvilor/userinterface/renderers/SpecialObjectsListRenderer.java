/*
 * Colours list cells by membership in registered object collections. Callers register collections
 * with addSpecialObjects, and each cell render checks them in registration order after the
 * inherited renderer has set the cell up; clear removes every registration.
 */
package org.telvilor.userinterface.renderers;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

public class SpecialObjectsListRenderer extends ListRenderer {
	protected class SpecialObjectsRegistration {
		public Collection<?> objects;
		public Color color;
		/**
		 * When false, the colour applies to values absent from objects rather than present in it.
		 */
		public boolean shouldContain;
	}

	protected List<SpecialObjectsRegistration> registrations = new ArrayList<SpecialObjectsRegistration>();

	public void clear() {
		registrations.clear();
	}

	public void addSpecialObjects(Collection<?> objects, boolean shouldContain, Color color) {
		SpecialObjectsRegistration registration = new SpecialObjectsRegistration();
		registration.objects = objects;
		registration.shouldContain = shouldContain;
		registration.color = color;
		registrations.add(registration);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		boolean found = false;
		Iterator<SpecialObjectsRegistration> iterator = registrations.iterator();
		// The first matching registration wins; with no match, the foreground stays as the
		// inherited renderer set it.
		while (!found && iterator.hasNext()) {
			SpecialObjectsRegistration registration = iterator.next();
			if (registration.objects.contains(value) == registration.shouldContain) {
				found = true;
				setForeground(registration.color);
			}
		}
        return renderer;
	}
}
