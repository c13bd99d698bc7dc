/*
 * Extends the concept-set panel for matched concept sets, adding a List view beside the default
 * Matrix view and a co-occurrence threshold option. The checkbox and spinner push one threshold
 * into both the list and matrix renderers, or -1 when the checkbox is off, and then repaint the
 * table. Switching views replaces the table model and the renderer used for Integer cells.
 */
package org.telvilor.userinterface.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.telvilor.applications.anni.AbstractMatchedConceptSet;
import org.telvilor.applications.anni.ConceptSetPanel;
import org.telvilor.applications.anni.MatchedConceptSetListTableModel;
import org.telvilor.applications.anni.MatchedConceptSetTableModel;

public class MatchedConceptSetPanel extends ConceptSetPanel {

	private static final long serialVersionUID = 448837873102301045L;
	protected AbstractMatchedConceptSet matchedConceptSet;
	
	protected MatchingMatrixRenderer matchingMatrixRenderer;
	protected MatchingListCellRenderer matchingListCellRenderer;
	private JRadioButton rbList;
	private JCheckBox cbCooccurrence;
	private JSpinner spThreshold;
	
	public MatchedConceptSetPanel(AbstractMatchedConceptSet matchedConceptSet){
		super(matchedConceptSet);
		this.matchedConceptSet = matchedConceptSet;
		border.setTitle("Matched concepts");
		// QueriedConceptSetPanel passes no matched set: it shows its own table without these options
		if (matchedConceptSet == null)
			return;
		rbDefault.setText("Matrix");
		rbList = new JRadioButton("List");
		viewsGroup.add(rbList);
		optionPanel.add(rbList);
		rbList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gotoListMode();
			}
		});
		cbCooccurrence = new JCheckBox("Co-occurrence threshold:");
		// Thresholds start at 1 and step by 1 with no practical upper limit.
		spThreshold = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		cbCooccurrence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCooccurrenceThreshold();
			}
		});
		spThreshold.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setCooccurrenceThreshold();
			}
		});
		optionPanel.add(cbCooccurrence);
		optionPanel.add(spThreshold);
		// The list renderer must exist before gotoDefaultMode runs, because
		// setCooccurrenceThreshold configures it there.
		matchingListCellRenderer = new MatchingListCellRenderer();
		gotoDefaultMode();
	}

	private void setCooccurrenceThreshold() {
		// -1 switches off threshold highlighting in MatchingListCellRenderer.
		int threshold = cbCooccurrence.isSelected() ? (Integer) spThreshold.getValue() : -1;
		matchingListCellRenderer.setThreshold(threshold);
		matchingMatrixRenderer.setThreshold(threshold);
		table.repaint();
	}

	protected void gotoListMode() {
		closeTreePane();
		table.setModel(new MatchedConceptSetListTableModel(matchedConceptSet));
		table.setDefaultRenderer(Integer.class, matchingListCellRenderer);
		// Column 3 is also the column that MatchingListCellRenderer colours against the threshold.
		table.sortOnColumn(3, false);
	}

	@Override
	public String toString() {
		return conceptSet.toString();
	}

	protected void gotoRelationalMode() {
		throw new Error("Unresolved compilation problem: \n\tConceptSetPanel cannot be resolved to a type\n");
	}

	protected void gotoDefaultMode() {
		super.gotoDefaultMode();
		// Guarded because a panel built without a matched set has no renderers to install.
		if (matchedConceptSet != null)
			setDefaultRenderers();
	}

	private void setDefaultRenderers() {
		// A new matrix renderer is built on each return to the default view, so the current
		// threshold is applied to it before it is installed.
		matchingMatrixRenderer = new MatchingMatrixRenderer(matchedConceptSet);
		setCooccurrenceThreshold();
		table.setDefaultRenderer(Integer.class, matchingMatrixRenderer);
	}

	protected TableModel getDefaultTableModel() {
		return new MatchedConceptSetTableModel(matchedConceptSet);
	}

	protected int getSortColumn() {
		return -1;
	}
}
