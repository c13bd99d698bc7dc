/*
 * Lets the user type a term and lists every concept of the current thesaurus whose name contains
 * it. Pressing Enter in the field and clicking Search run the same search. The list is rebuilt
 * from scratch each time. setThesaurus swaps the thesaurus and clears both the field and the
 * results.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.userinterface.layout.LeftFillLayout;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;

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
		termLabel = new JLabel("Term:");
		termField = new JTextField();
		termSearchButton = new JButton("Search");
		termPanel = new JPanel(new LeftFillLayout());
		termPanel.add(termField);
		termPanel.add(termSearchButton);
		searchPanel = new JPanel(new BorderLayout(4, 0));
		searchPanel.add(termLabel, BorderLayout.WEST);
		searchPanel.add(termPanel, BorderLayout.CENTER);
		conceptListBox = new SelectingListBox();
		conceptListBox.captionText = "Concepts found";
		setLayout(new BorderLayout());
		add(searchPanel, BorderLayout.NORTH);
		add(conceptListBox, BorderLayout.CENTER);
		// One listener serves both the text field, which fires on Enter, and the Search button, so
		// the two paths cannot drift apart.
		ActionListener searchListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchForTerm();
			}
		};
		termField.addActionListener(searchListener);
		termSearchButton.addActionListener(searchListener);
	}

	/**
	 * Matching is a case-insensitive substring test on the concept name: "card" matches "Cardiac
	 * arrest". A blank term or a missing thesaurus leaves the list empty. The caption is still
	 * refreshed, so it then shows a count of 0.
	 */
	private void searchForTerm() {
		conceptListBox.clear();
		String term = termField.getText().trim().toLowerCase();
		if (thesaurus != null && term.length() > 0)
			for (ThesaurusEnricherConcept concept : thesaurus.getConcepts())
				if (concept.getName().toLowerCase().contains(term))
					conceptListBox.model.addElement(concept);
		conceptListBox.setCaption();
	}

	/**
	 * Clears the old term and results, so hits from the previous thesaurus are never shown against
	 * the new one.
	 */
	public void setThesaurus(ThesaurusEnricherThesaurus thesaurus) {
		this.thesaurus = thesaurus;
		clear();
	}

	public void clear() {
		termField.setText("");
		conceptListBox.clear();
	}
}
