/*
 * Shows the proposed concepts of a ProvisionalConceptsModel in a sortable table, with a Remove
 * button underneath. The JTable reads through a TableSorter wrapped around
 * ProposedConceptsTableModel, so each selected row is a view row and must be mapped back to a
 * source index before the model is read or changed. The panel keeps no model of its own: setModel
 * and getModel pass straight through to the table model. The Remove handler and
 * getSelectedProposedConcept both use that model with the mapped index.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.telvilor.userinterface.models.ProposedConceptsTableModel;
import org.telvilor.userinterface.models.ProvisionalConceptsModel;
import org.telvilor.userinterface.models.TableSorter;

import org.telvilor.webservice.BioSemanticsPort;
import org.telvilor.webservice.EnrichProjectMemberData;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class ProposedConceptsPanel extends JPanel {

	public TableSorter tableSorter;
	public JTable table;
	private JScrollPane scrollPane;
	public ProposedConceptsTableModel proposedConceptsTableModel;

	private JPanel buttonPanel;
	public JButton removeButton;

	public BioSemanticsPort bioSemanticsPort;
	public EnrichProjectMemberData enrichProjectMemberData;

	public ProposedConceptsPanel() {
		super();
		proposedConceptsTableModel = new ProposedConceptsTableModel();
		tableSorter = new TableSorter(proposedConceptsTableModel);
		table = new JTable(tableSorter);
		// Hands the table's header to the sorter, so the sorter is tied to this table's column
		// headers.
		tableSorter.setTableHeader(table.getTableHeader());
		scrollPane = new JScrollPane(table);
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is an index in the unsorted table model, not the on-screen row, so it stays
				// correct whatever column the user has sorted by.
				int index = getSelectedProposedTermIndex();
				if (index != -1) {
					getModel().removeProposedConcept(index);
					// The model sends no change events, so the table is refreshed by setting it again.
					proposedConceptsTableModel.setProvisionalConceptsModel(getModel());
				}
			}
		});
		buttonPanel = new JPanel();
		buttonPanel.add(removeButton);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void setModel(ProvisionalConceptsModel model) {
		proposedConceptsTableModel.setProvisionalConceptsModel(model);
	}

	public ProvisionalConceptsModel getModel() {
		return proposedConceptsTableModel.getProvisionalConceptsModel();
	}

	/**
	 * Returns -1 when no row is selected; otherwise it maps the view row through the sorter. For
	 * example, after sorting, view row 0 may come back as source row 3.
	 */
	private int getSelectedProposedTermIndex() {
		if (table.getSelectedRow() == -1)
			return -1;
		return tableSorter.indexInSource(table.getSelectedRow());
	}
	
	/**
	 * Returns null when nothing is selected, so callers must check for null before using the
	 * concept.
	 */
	public ThesaurusEnricherConcept getSelectedProposedConcept() {
		int index = getSelectedProposedTermIndex();
		return index == -1 ? null : getModel().getProposedConcept(index);
	}

}
