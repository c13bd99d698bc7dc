package org.telvilor.visitor;

import org.telvilor.positioning.Positioning;
import org.telvilor.tables.GenericTable;

/**
 * One visit method per Visitable type; each returns null here, and subclasses return what they
 * make of the object.
 */
public class Visitor {

	public Object visitGenericTable(GenericTable table) {
		return null;
	}

	public Object visitPositioning(Positioning positioning) {
		return null;
	}
}
