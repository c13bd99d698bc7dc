/*
 * Looks up thesaurus concepts by their IDs in a chosen internet database. The user picks a
 * database, then types or loads a list of IDs. Each ID is matched against the database links of
 * every meaning of every concept. Matching concepts fill the list, and unmatched IDs are shown in
 * a read-only field. Changing the database, pressing Enter in the IDs field, loading a file or
 * calling setConcepts all rerun updateConcepts over the whole ID list.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.telvilor.applications.thesaurusenricher.InternetDatabaseLink;
import org.telvilor.userinterface.layout.FormLayout;
import org.telvilor.userinterface.layout.LeftFillLayout;
import org.telvilor.utilities.TextFileUtilities;
import org.telvilor.applications.thesaurusenricher.InternetDatabase;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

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
		internetDatabaseLabel = new JLabel("Internet database:");
		internetDatabaseField = new JComboBox();
		internetDatabaseIDsLabel = new JLabel("IDs:");
		internetDatabaseIDsField = new JTextField();
		internetDatabaseIDsLoadButton = new JButton("Load...");
		internetDatabaseIDsPanel = new JPanel(new LeftFillLayout());
		internetDatabaseIDsPanel.add(internetDatabaseIDsField);
		internetDatabaseIDsPanel.add(internetDatabaseIDsLoadButton);
		notFoundIDsLabel = new JLabel("Not found:");
		notFoundIDsField = new JTextField();
		notFoundIDsField.setEditable(false);
		searchPanel = new JPanel(new FormLayout());
		searchPanel.add(internetDatabaseLabel);
		searchPanel.add(internetDatabaseField);
		searchPanel.add(internetDatabaseIDsLabel);
		searchPanel.add(internetDatabaseIDsPanel);
		searchPanel.add(notFoundIDsLabel);
		searchPanel.add(notFoundIDsField);
		internetListBox = new SelectingListBox();
		internetListBox.captionText = "Concepts found";
		setLayout(new BorderLayout());
		add(searchPanel, BorderLayout.NORTH);
		add(internetListBox, BorderLayout.CENTER);
		ActionListener updateListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConcepts();
			}
		};
		internetDatabaseField.addActionListener(updateListener);
		internetDatabaseIDsField.addActionListener(updateListener);
		internetDatabaseIDsLoadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadInternetDatabaseIDsFromFile();
			}
		});
	}

	/**
	 * Only enabled databases are offered. Adding an item to the emptied combo box selects it,
	 * which can fire the combo box listener and so rerun updateConcepts.
	 */
	public void setInternetDatabases(Collection<InternetDatabase> databases) {
		internetDatabaseField.removeAllItems();
		for (InternetDatabase database : databases)
			if (database.isEnabled())
				internetDatabaseField.addItem(database);
	}

	public void setConcepts(Collection<ThesaurusEnricherConcept> concepts) {
		this.concepts = concepts;
		updateConcepts();
	}

	/**
	 * Scans concepts, then meanings, then the links the database returns for each meaning, and
	 * returns the first concept with a link whose id equals the given one. It returns null if none
	 * matches. A meaning without links (null) is skipped. The concepts collection must already be
	 * set through setConcepts.
	 */
	public ThesaurusEnricherConcept findWithInternetDatabaseLink(
			InternetDatabase internetDatabase, String id) {
		for (ThesaurusEnricherConcept concept : concepts)
			for (String meaning : concept.getMeanings()) {
				List<InternetDatabaseLink> links = internetDatabase.getTerm(meaning);
				if (links != null)
					for (InternetDatabaseLink link : links)
						if (link.id.equals(id))
							return concept;
			}
		return null;
	}

	/**
	 * IDs are split on runs of whitespace, commas and semicolons: "P1, P2;;P3" gives P1, P2 and
	 * P3. A leading comma yields an empty first piece, and an empty field yields one empty string;
	 * the length check drops both. Without a selected database or concepts, the list and the
	 * not-found field end up empty.
	 */
	private void updateConcepts() {
		internetListBox.clear();
		InternetDatabase internetDatabase = (InternetDatabase) internetDatabaseField.getSelectedItem();
		List<String> notFound = new ArrayList<String>();
		if (internetDatabase != null && concepts != null)
			for (String id : internetDatabaseIDsField.getText().trim().split("[\\s,;]+"))
				if (id.length() > 0) {
					ThesaurusEnricherConcept concept = findWithInternetDatabaseLink(internetDatabase, id);
					if (concept == null)
						notFound.add(id);
					else
						internetListBox.model.addElement(concept);
				}
		// Unmatched IDs are joined with single spaces, in input order. For example, IDs P1 and P4
		// with no concept become "P1 P4".
		notFoundIDsField.setText(String.join(" ", notFound));
		internetListBox.setCaption();
	}

	/**
	 * Only the IDs, the not-found text and the results are reset. The database choice and the
	 * concept collection stay as they were.
	 */
	public void clear() {
		internetDatabaseIDsField.setText("");
		notFoundIDsField.setText("");
		internetListBox.clear();
	}

	/**
	 * The lines of the chosen file are joined with spaces, and the splitter in updateConcepts
	 * treats spaces as separators, so a file with one ID per line works. The explicit
	 * updateConcepts call is needed because setText fires no action event.
	 */
	private void loadInternetDatabaseIDsFromFile() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Select file with internet database IDs");
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			internetDatabaseIDsField.setText(String.join(" ", TextFileUtilities.loadFromFile(file.getPath())));
			updateConcepts();
		}
	}
}
