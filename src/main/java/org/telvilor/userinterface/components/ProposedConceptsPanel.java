package org.telvilor.userinterface.components;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.telvilor.userinterface.models.ProposedConceptsTableModel;
import org.telvilor.userinterface.models.ProvisionalConceptsModel;
import org.telvilor.userinterface.models.TableSorter;

import unnamed.BioSemanticsPort;
import unnamed.EnrichProjectMemberData;
import unnamed.ThesaurusEnricherConcept;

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
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThe import org.telvilor.webservice cannot be resolved\n\tThe import org.telvilor.webservice cannot be resolved\n\tBioSemanticsPort cannot be resolved to a type\n\tEnrichProjectMemberData cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThe method getProposedConcept(int) from the type ProvisionalConceptsModel refers to the missing type ThesaurusEnricherConcept\n\tBioSemanticsPort cannot be resolved to a type\n\tEnrichProjectMemberData cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThe method getProposedConcept(int) from the type ProvisionalConceptsModel refers to the missing type ThesaurusEnricherConcept\n");
	}

	public void setModel(ProvisionalConceptsModel model) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public ProvisionalConceptsModel getModel() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private int getSelectedProposedTermIndex() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public ThesaurusEnricherConcept getSelectedProposedConcept() {
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThe method getProposedConcept(int) from the type ProvisionalConceptsModel refers to the missing type ThesaurusEnricherConcept\n");
	}

}
