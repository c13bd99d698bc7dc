package org.telvilor.userinterface.components;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.table.TableModel;

import org.telvilor.applications.anni.AbstractMatchedConceptSet;

public class MatchedConceptSetPanel {

	private static final long serialVersionUID = 448837873102301045L;
	protected AbstractMatchedConceptSet matchedConceptSet;
	
	protected MatchingMatrixRenderer matchingMatrixRenderer;
	protected MatchingListCellRenderer matchingListCellRenderer;
	private JRadioButton rbList;
	private JCheckBox cbCooccurrence;
	private JSpinner spThreshold;
	
	public MatchedConceptSetPanel(AbstractMatchedConceptSet matchedConceptSet){
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.applications.anni cannot be resolved\n\tThe import org.telvilor.applications.anni cannot be resolved\n\tConceptSetPanel cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tborder cannot be resolved\n\trbDefault cannot be resolved\n\toptionPanel cannot be resolved\n\tviewsGroup cannot be resolved\n\tThe constructor JButton(ClusterMatchedConceptSetAction) is undefined\n\tClusterMatchedConceptSetAction cannot be resolved to a type\n\toptionPanel cannot be resolved\n\toptionPanel cannot be resolved\n\toptionPanel cannot be resolved\n\toptionPanel cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\tThe method closeTreePane() is undefined for the type MatchedConceptSetPanel\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\tMatchedConceptSetListTableModel cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\ttable cannot be resolved\n\ttable cannot be resolved\n\tconceptSet cannot be resolved\n\tConceptSetPanel cannot be resolved to a type\n\tConceptSetPanel cannot be resolved to a type\n\ttable cannot be resolved\n\tThe constructor MatchingMatrixRenderer(AbstractMatchedConceptSet) refers to the missing type AbstractMatchedConceptSet\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n\ttable cannot be resolved\n\ttable cannot be resolved\n\tMatchedConceptSetTableModel cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n");
	}

	private void setCooccurrenceThreshold() {
		throw new Error("Unresolved compilation problem: \n\ttable cannot be resolved\n");
	}

	protected void gotoListMode() {
		throw new Error("Unresolved compilation problems: \n\tThe method closeTreePane() is undefined for the type MatchedConceptSetPanel\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\ttable cannot be resolved\n\tMatchedConceptSetListTableModel cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\ttable cannot be resolved\n\ttable cannot be resolved\n");
	}

	@Override
	public String toString() {
		throw new Error("Unresolved compilation problem: \n\tconceptSet cannot be resolved\n");
	}

	protected void gotoRelationalMode() {
		throw new Error("Unresolved compilation problem: \n\tConceptSetPanel cannot be resolved to a type\n");
	}

	protected void gotoDefaultMode() {
		throw new Error("Unresolved compilation problems: \n\tConceptSetPanel cannot be resolved to a type\n\ttable cannot be resolved\n");
	}

	private void setDefaultRenderers() {
		throw new Error("Unresolved compilation problems: \n\tThe constructor MatchingMatrixRenderer(AbstractMatchedConceptSet) refers to the missing type AbstractMatchedConceptSet\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n\ttable cannot be resolved\n\ttable cannot be resolved\n");
	}

	protected TableModel getDefaultTableModel() {
		throw new Error("Unresolved compilation problems: \n\tMatchedConceptSetTableModel cannot be resolved to a type\n\tAbstractMatchedConceptSet cannot be resolved to a type\n\tconceptSet cannot be resolved to a variable\n");
	}

	protected int getSortColumn() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
