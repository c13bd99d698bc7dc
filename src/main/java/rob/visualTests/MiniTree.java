/*
 * Loads a cell lineage from file and shows it as a tree in a TreeViewer, with a text field on its
 * right. Selecting a cluster shows its ID in the field. Pressing Enter there renames the selected
 * nucleus. Dropping one node on another re-parents it, and File > Save lineage writes the lineage
 * to a chosen directory. The fields lm and tv are set in run and then read by every listener and
 * by FileChooserAction, so run must come first. If loading throws, the trace is printed and the
 * window still opens, with lm left null.
 */
package rob.visualTests;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.elderio.lineaging.HasDistance;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.collections.Node;

import rob.celineaging.DragAndDropListener;
import rob.lineager.TreeViewer;

public class MiniTree {
	private JTextField jt;
	private LineageMeasurement lm;
	private TreeViewer tv;
	private JMenuBar menuBar;
	String file = "/Users/someuser/Projects/CE_lineaging/060111lin53.zip";

	public static void main(String[] args) {
		new MiniTree().run();
	}

	/**
	 * Lays out the frame in order: load the lineage, then the menu, then the text field and tree,
	 * then the listeners. The frame is shown only after all of these are attached.
	 */
	private void run() {
		lm = null;
		TreeViewer<TrackedNucleus> treeViewer = new TreeViewer<TrackedNucleus>();
		tv = treeViewer;
		try {
			// When this throws, the rest of the try is skipped: the look and feel is not set and
			// the viewer is given no tree.
			lm = StarryNightFormatIO.readNuclei(file, 0.1f, 1.0f, 1.0f, 0, 100);
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			lm.lineage.removeInvalidTrackedNuclei();
			// The viewer gets the root ID and uses lm.lineage::getNode to look up nodes, so it
			// reads the same lineage that the drag listener edits.
			treeViewer.setTree(lm.lineage.getID(), lm.lineage::getNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout());

		menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);
		JMenuItem menuItem = new JMenuItem("Save lineage");
		menuItem.setAction(new FileChooserAction());
		menu.add(menuItem);

		jt = new JTextField("");
		jt.setPreferredSize(new Dimension(100, 50));
		panel.add(jt, BorderLayout.EAST);
		panel.add(new JScrollPane(tv), BorderLayout.CENTER);
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Any selection change shows the selected ID's toString, or an empty string when
				// nothing is selected.
				TreeViewer source = (TreeViewer)e.getSource();
				Node<HasDistance> selected = source.getSelectedCluster();
				if (selected != null)
					jt.setText(selected.getID().toString());
				else
					jt.setText("");
			}

		};
		tv.addSelectedClusterListener(cl);
		jt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				Node<HasDistance> d = tv.getSelectedCluster();
				// With no selection, Enter does nothing.
				if (d == null)
					return;
				// Pressing Enter needs a selected cluster whose ID is a TrackedNucleus.
				TrackedNucleus td = (TrackedNucleus)d.getID();
				JTextField jt = (JTextField)event.getSource();
				// The comparison respects case, so an edit that only changes letter case is
				// stored.
				if (jt.getText().equals(td.getName()) == false) { // name change
					td.setName(jt.getText());
				}
				// A JTextField with no action command set reports its own text here.
				System.out.println(event.getActionCommand());
			}
		});
		DragAndDropListener<TrackedNucleus> dd = new DragAndDropListener<TrackedNucleus>() {
			@Override
			public void dragAndDrop(Node<TrackedNucleus> node,
					Node<TrackedNucleus> otherNode) {
				// the dropped node leaves its mother and becomes a daughter of the node it is dropped on
				for (TrackedNucleus mother : lm.lineage.getParents(otherNode.getID()))
					lm.lineage.removeRelation(mother, otherNode.getID());
				lm.lineage.addParentChildRelation(node.getID(), otherNode.getID());
				lm.lineage.removeReduncancy();
				// Passing null clears the selection line after each move.
				tv.setSelectedClusterLine(null);
			}
		};
		tv.addDragAndDropListener(dd);
		frame.getContentPane().add(panel);
		frame.setSize(400, 400);
		frame.setVisible(true);
	}

	/**
	 * Menu action labelled "Save lineage": writes the lineage in StarryNite format into a chosen
	 * directory.
	 */
	public class FileChooserAction extends AbstractAction {
		public FileChooserAction() {
			super("Save lineage");

		}

		@Override
		public void actionPerformed(ActionEvent event) {
			JFileChooser chooser = new JFileChooser();
			// The chooser allows only directories, and NewImageFilter also hides plain files. The
			// chosen directory is passed straight to the writer.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setFileFilter(new NewImageFilter());
			// Passing null as the parent centres the dialog on screen. Cancelling writes nothing,
			// and write errors are printed.
			if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				try {
					StarryNightFormatIO.writeLineage2StarryNiteFormat(lm, chooser.getSelectedFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Lets the chooser list directories only, under the label "Only Directories".
	 */
	public class NewImageFilter extends FileFilter {

		@Override
		public boolean accept(File pathname) {
			if (pathname.isDirectory())
				return true;
			return false;
		}

		@Override
		public String getDescription() {
			return "Only Directories";
		}
	}
}
