/*
 * Shows the proposed terms of a ProvisionalTermsModel in a sortable table, with a Remove button
 * below it. The table reads a TableSorter over ProposedTermsTableModel, so a selected row has to
 * be mapped from sorted view order back to a source index before the model is changed. setModel
 * and getModel simply hand the model to, and read it from, the table model; the panel holds no
 * separate reference.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.telvilor.userinterface.models.ProposedTermsTableModel;
import org.telvilor.userinterface.models.ProvisionalTermsModel;
import org.telvilor.userinterface.models.TableSorter;

import org.telvilor.webservice.BioSemanticsPort;
import org.telvilor.webservice.EnrichProjectMemberData;

public class ProposedTermsPanel extends JPanel {

	public TableSorter tableSorter;
	public JTable table;
	private JScrollPane scrollPane;
	public ProposedTermsTableModel proposedTermsTableModel;

	private JPanel buttonPanel;
	public JButton removeButton;

	public BioSemanticsPort bioSemanticsPort;
	public EnrichProjectMemberData enrichProjectMemberData;

	public ProposedTermsPanel() {
		super();
		proposedTermsTableModel = new ProposedTermsTableModel();
		tableSorter = new TableSorter(proposedTermsTableModel);
		table = new JTable(tableSorter);
		tableSorter.setTableHeader(table.getTableHeader());
		scrollPane = new JScrollPane(table);
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index refers to the unsorted table model, not the visible row, so removal
				// hits the intended term even after a column sort.
				int index = getSelectedProposedTermIndex();
				if (index != -1) {
					getModel().removeProposedTerm(index);
					// The model sends no change events, so the table is refreshed by setting it again.
					proposedTermsTableModel.setProvisionalTermsModel(getModel());
				}
			}
		});
		buttonPanel = new JPanel();
		buttonPanel.add(removeButton);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void setModel(ProvisionalTermsModel model) {
		proposedTermsTableModel.setProvisionalTermsModel(model);
	}

	public ProvisionalTermsModel getModel() {
		return proposedTermsTableModel.getProvisionalTermsModel();
	}

	/**
	 * Returns -1 when there is no selection, so the Remove handler can skip. Otherwise it converts
	 * the sorted view row into its row in the table model.
	 */
	private int getSelectedProposedTermIndex() {
		if (table.getSelectedRow() == -1)
			return -1;
		return tableSorter.indexInSource(table.getSelectedRow());
	}
}
