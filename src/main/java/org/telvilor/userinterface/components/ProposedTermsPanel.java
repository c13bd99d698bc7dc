package org.telvilor.userinterface.components;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.telvilor.userinterface.models.ProposedTermsTableModel;
import org.telvilor.userinterface.models.ProvisionalTermsModel;
import org.telvilor.userinterface.models.TableSorter;

import unnamed.BioSemanticsPort;
import unnamed.EnrichProjectMemberData;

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
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThe import org.telvilor.webservice cannot be resolved\n\tThe import org.telvilor.webservice cannot be resolved\n\tBioSemanticsPort cannot be resolved to a type\n\tEnrichProjectMemberData cannot be resolved to a type\n\tThesaurusEnricherTerm cannot be resolved to a type\n\tThe method getProposedTerm(int) from the type ProvisionalTermsModel refers to the missing type ThesaurusEnricherTerm\n\tBioSemanticsPort cannot be resolved to a type\n\tEnrichProjectMemberData cannot be resolved to a type\n");
	}

	public void setModel(ProvisionalTermsModel model) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public ProvisionalTermsModel getModel() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private int getSelectedProposedTermIndex() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
