/*
 * Dialog that asks which internet database to export and which file to write, then exports
 * distances for the given seed and enricher concepts. showExport fills the combo from its
 * arguments, shows the dialog and, once it returns with the base dialog's successful flag set,
 * passes the chosen database and file name to InternetDatabaseDistanceExporter. The Browse button
 * only rewrites the file field, so a path typed by hand and a path picked in the chooser are read
 * the same way.
 */
package org.telvilor.userinterface.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.telvilor.distances.DistanceModel;
import org.telvilor.userinterface.layout.FormLayout;

import org.telvilor.applications.thesaurusenricher.InternetDatabase;
import org.telvilor.applications.thesaurusenricher.InternetDatabaseDistanceExporter;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class ExportDistancesDialog extends Dialog {
	JLabel descriptionLabel = new JLabel();
	
	JPanel exportInformationPanel = new JPanel();
	JPanel exportFilePanel = new JPanel();
	JButton browseFileButton = new JButton("Browse...");
	
	JLabel internetDatabaseLabel = new JLabel("Internet database:");
	JComboBox internetDatabaseCombo = new JComboBox();
	
	JLabel fileLabel = new JLabel("File:");
	/**
	 * Starts out as a bare file name with no folder, which the user can replace by typing or
	 * through Browse.
	 */
	JTextField fileField = new JTextField("Internet Database Distances.txt");

	public ExportDistancesDialog() {
		super();
		
        setTitle("Export internet database distance table");
        
		descriptionLabel.setText("Export distances of concepts in selected internet database to seed concepts.");
		// Widens the field to 300 pixels but keeps its preferred height, so the row does not grow
		// taller.
		fileField.setPreferredSize(new Dimension(300,fileField.getPreferredSize().height));		

		exportFilePanel.setLayout(new BorderLayout(4, 0));
        exportFilePanel.add(fileField, BorderLayout.CENTER);
        exportFilePanel.add(browseFileButton, BorderLayout.EAST);
		
		// The four components are added in label, field, label, field order, which the form layout
		// turns into two rows.
		exportInformationPanel.setLayout(new FormLayout());
		exportInformationPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		exportInformationPanel.add(internetDatabaseLabel);
		exportInformationPanel.add(internetDatabaseCombo);
		exportInformationPanel.add(fileLabel);
		exportInformationPanel.add(exportFilePanel);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(descriptionLabel, BorderLayout.NORTH);
		contentPanel.add(exportInformationPanel, BorderLayout.CENTER);
        
		browseFileButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						performBrowseFile();
					}
				});
	}

	/**
	 * The combo model is rebuilt on every call, so the choices always come from the databases
	 * passed this time. Nothing is exported when the base dialog's successful flag is false after
	 * setVisible returns.
	 */
	public void showExport(Collection<InternetDatabase> internetDatabases, DistanceModel distanceModel, Collection<ThesaurusEnricherConcept> seedConcepts, Collection<ThesaurusEnricherConcept> enricherConcepts) {
		internetDatabaseCombo.setModel(new DefaultComboBoxModel(internetDatabases.toArray()));
		center(true);
		setVisible(true);
		if (!successful)
			return;
		// The exporter gets the combo's current selection, the file field's text at that moment
		// and the three collections unchanged.
		InternetDatabaseDistanceExporter exporter = new InternetDatabaseDistanceExporter((InternetDatabase) internetDatabaseCombo.getSelectedItem(), distanceModel, seedConcepts, enricherConcepts);
		// Only an IOException is caught and shown in a message box titled like this dialog; any
		// other exception leaves showExport.
		try {
			exporter.export(fileField.getText());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows a filechooser so that the user can browse for the file to export to.
	 */
	private void performBrowseFile() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Select file to export to");
		fileChooser.setApproveButtonText("Select");
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// Preselects the current field text, so the chooser opens on the default or last chosen
		// file.
		fileChooser.setSelectedFile(new File(fileField.getText()));

		// On cancel the field keeps its old text.
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			fileField.setText(selectedFile.toString());
		}
	}
}
