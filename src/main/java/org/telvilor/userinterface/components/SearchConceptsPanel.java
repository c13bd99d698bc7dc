package org.telvilor.userinterface.components;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.ThesaurusEnricherThesaurus;

public class SearchConceptsPanel extends JPanel {
	public JLabel termLabel;
	public JTextField termField;
	public JPanel termPanel;
	public JButton termSearchButton;
	public JPanel searchPanel;
	public SelectingListBox conceptListBox;
	private ThesaurusEnricherThesaurus thesaurus;

	public SearchConceptsPanel() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n");
	}

	private void searchForTerm() {
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n");
	}

	public void setThesaurus(ThesaurusEnricherThesaurus thesaurus) {
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherThesaurus cannot be resolved to a type\n\tThesaurusEnricherThesaurus cannot be resolved to a type\n");
	}

	public void clear() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
