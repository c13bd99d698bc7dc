package org.telvilor.userinterface;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers which control shows which object, in the order the bindings were made.
 */
public class ObjectControlBinder {
	protected Map<Object, Component> controls = new LinkedHashMap<Object, Component>();

	/**
	 * Returns the control bound to the object, or null.
	 */
	public Component getControl(Object object) {
		return controls.get(object);
	}

	public void addBinding(Object object, Component control) {
		controls.put(object, control);
	}

	/**
	 * Removes every binding to the control.
	 */
	public void removeControl(Component control) {
		Iterator<Component> iterator = controls.values().iterator();
		while (iterator.hasNext())
			if (iterator.next() == control)
				iterator.remove();
	}

	public void removeObject(Object object) {
		controls.remove(object);
	}

	/**
	 * Returns a new list of the bound controls, each once; callers may unbind while iterating it.
	 */
	public List<Component> getControls() {
		List<Component> result = new ArrayList<Component>();
		for (Component control : controls.values())
			if (!result.contains(control))
				result.add(control);
		return result;
	}
}
