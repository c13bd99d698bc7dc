/*
 * Shows a QueriedConceptSet in the matched-concept panel under the title "Queried concepts", with
 * a QueriedConceptSetTableModel as its default table model.
 */
package org.telvilor.userinterface.components;

import javax.swing.table.TableModel;

import org.telvilor.applications.anni.QueriedConceptSet;
import org.telvilor.applications.anni.QueriedConceptSetTableModel;

public class QueriedConceptSetPanel extends MatchedConceptSetPanel {
	private static final long serialVersionUID = -8638870217770065155L;

	public QueriedConceptSetPanel(QueriedConceptSet conceptSet) {
		super(null);
		// The set is assigned after the superclass constructor, which got null, and before
		// gotoDefaultMode. So any getDefaultTableModel call made from there casts the queried set
		// rather than null.
		this.conceptSet = conceptSet;
		border.setTitle("Queried concepts");
		gotoDefaultMode();
	}

	@Override
	protected TableModel getDefaultTableModel() {
		return new QueriedConceptSetTableModel((QueriedConceptSet) conceptSet);
	}

	@Override
	protected int getSortColumn() {
		// Returns -1, which is no column index, as the sort column the base panel asks for.
		return -1;
	}

}
