package rob.lineager;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.telvilor.collections.SortedListMap;

import rob.celineaging.LineagingUtilities;

/**
 * Project set-up of the lineager: a modal dialog that chooses the image folder and the lineage and
 * opens them as a LineagingProject.
 */
public class ProjectDialog extends JDialog {

	private JTextField imageField = new JTextField(30);
	private JTextField lineageField = new JTextField(30);
	private LineagingProject project;

	public ProjectDialog(Frame owner) {
		super(owner, "Open project", true);
		JPanel panel = new JPanel(new GridLayout(3, 3));
		addRow(panel, "Image folder", imageField, JFileChooser.DIRECTORIES_ONLY);
		addRow(panel, "Lineage (zip or folder)", lineageField, JFileChooser.FILES_AND_DIRECTORIES);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					project = new LineagingProject(new File(imageField.getText()), new File(lineageField.getText()));
					dispose();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(ProjectDialog.this, ex.toString());
				}
			}
		});
		panel.add(ok);
		getContentPane().add(panel);
		pack();
	}

	private void addRow(JPanel panel, String label, final JTextField field, final int mode) {
		panel.add(new JLabel(label));
		panel.add(field);
		JButton browse = new JButton("...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(mode);
				if (chooser.showOpenDialog(ProjectDialog.this) == JFileChooser.APPROVE_OPTION)
					field.setText(chooser.getSelectedFile().getPath());
			}
		});
		panel.add(browse);
	}

	/** the project opened with OK, null if the dialog was closed */
	public LineagingProject getProject() {
		return project;
	}

	/** time point to plane to tif file name of the images in imageFileDirectory */
	public static SortedListMap<Integer, SortedListMap<Integer, String>> initializeFileMap(String imageFileDirectory) {
		return LineagingUtilities.initializeFileMap(imageFileDirectory);
	}
}
