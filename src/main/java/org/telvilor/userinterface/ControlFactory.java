package org.telvilor.userinterface;

import java.awt.Component;

import org.telvilor.visitor.Visitable;
import org.telvilor.visitor.Visitor;

/**
 * Builds the Swing control that shows an object. A Visitable object is asked to accept this
 * factory, which then builds the control in the visit method for the object's type. Other objects
 * get no control (null).
 */
public class ControlFactory extends Visitor {

	public Component createControlForObject(Object object) {
		if (object instanceof Visitable)
			return (Component)((Visitable)object).accept(this);
		return null;
	}
}
