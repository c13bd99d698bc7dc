package org.telvilor.userinterface.components;

import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.InternetDatabase;
import unnamed.ThesaurusEnricherConcept;

public class SearchInternetDatabaseConceptPanel extends JPanel {
	public JLabel internetDatabaseLabel;
	public JComboBox internetDatabaseField;
	public JLabel internetDatabaseIDsLabel;
	public JTextField internetDatabaseIDsField;
	public JLabel notFoundIDsLabel;
	public JTextField notFoundIDsField;
	public JPanel internetDatabaseIDsPanel;
	public JButton internetDatabaseIDsLoadButton;
	public JPanel searchPanel;
	public SelectingListBox internetListBox;

	private Collection<ThesaurusEnricherConcept> concepts;

	public SearchInternetDatabaseConceptPanel() {
		super();
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tInternetDatabaseLink cannot be resolved to a type\n\tInternetDatabaseLink cannot be resolved\n\tInternetDatabase cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n");
	}

	public void setInternetDatabases(Collection<InternetDatabase> databases) {
		throw new Error("Unresolved compilation problem: \n\tInternetDatabase cannot be resolved to a type\n");
	}

	public void setConcepts(Collection<ThesaurusEnricherConcept> concepts) {
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n");
	}

	public ThesaurusEnricherConcept findWithInternetDatabaseLink(
			InternetDatabase internetDatabase, String id) {
		throw new Error("Unresolved compilation problems: \n\tThesaurusEnricherConcept cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tInternetDatabaseLink cannot be resolved to a type\n\tInternetDatabaseLink cannot be resolved\n");
	}

	private void updateConcepts() {
		throw new Error("Unresolved compilation problems: \n\tInternetDatabase cannot be resolved to a type\n\tInternetDatabase cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n\tThesaurusEnricherConcept cannot be resolved to a type\n");
	}

	public void clear() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void loadInternetDatabaseIDsFromFile() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
