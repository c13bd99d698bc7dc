package org.telvilor.userinterface.components;

import javax.swing.table.TableModel;

import org.telvilor.applications.anni.QueriedConceptSet;

public class QueriedConceptSetPanel extends MatchedConceptSetPanel {
	/**
	 * Fixed so that serialized instances stay readable while the class's serialized form is
	 * unchanged.
	 */
	private static final long serialVersionUID = -8638870217770065155L;

	public QueriedConceptSetPanel(QueriedConceptSet conceptSet) {
		super(null);
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe hierarchy of the type QueriedConceptSetPanel is inconsistent\n\tQueriedConceptSet cannot be resolved to a type\n\tborder cannot be resolved\n\tQueriedConceptSetTableModel cannot be resolved to a type\n\tQueriedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n");
	}

	@Override
	protected TableModel getDefaultTableModel() {
		throw new Error("Unresolved compilation problems: \n\tQueriedConceptSetTableModel cannot be resolved to a type\n\tQueriedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n");
	}

	@Override
	protected int getSortColumn() {
		throw new Error("Unresolved compilation problem: \n");
	}

}
