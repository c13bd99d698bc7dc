/*
 * Indexes a directory of tif images by time point and plane, then opens ImageWindow to show and
 * edit a nucleus lineage drawn over them. run parses each file name with a regular expression into
 * fileMap, which must be filled before ImageWindow is built, since the constructor reads its first
 * entries. The window's listeners share time, plane, lm and the selected tracked nucleus. Each
 * edit or move ends in update, which reloads the current image and draws the nuclei again. update
 * keeps a clean copy of that drawing, so mouse hovering can draw a highlight without reloading the
 * file.
 */
package rob.visualTests;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.elderio.utilities.ImageUtilities;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;

import rob.lineager.DrawsNuclei;
import rob.lineager.LinkMenuDialog;
import rob.lineager.SaveLineageAction;

public class TestImageWindow {
	// time point -> plane -> tif file name
	SortedListMap<Integer, SortedListMap<Integer, String>> fileMap;
	/**
	 * The trailing separator matters, because file names are appended to this string without one.
	 */
	String tifFile = "/Users/someuser/Projects/CE_lineaging/sample_attempts/100809wtPC/100809wtPC/";

	public static void main(String[] args) {
		new TestImageWindow().run();
	}

	/**
	 * Returns the first time point's plane count minus one. That equals the highest plane number
	 * only when planes run from 0 with no gaps; for example, planes 0 to 29 give 30 entries and a
	 * result of 29. An empty or null map gives 0.
	 */
	private int getMaxPlane() {
		if (fileMap != null && fileMap.size() > 0) {
			SortedListMap<Integer, String> m = fileMap.iterator().next();
			return m.size() - 1;
		}
		return 0;
	}

	private void run() {
		Pattern p = Pattern
				.compile("(.+)[-_]t(\\d+)[-_][pz](\\d+).*[ch00]?[.]tif");
		File dir = new File(tifFile);
		String[] files = dir.list();
		// File.list returns null when the path is not a readable directory.
		if (files == null) {
			System.err.println("Cannot list image directory: " + tifFile);
			return;
		}
		fileMap = new SortedListMap<Integer, SortedListMap<Integer, String>>(
				ComparatorFactory.getAscendingIntegerComparator());
		// Keeps only the last matched prefix, which is only printed.
		String group = "";
		for (String file : files) {
			Matcher m = p.matcher(file);
			if (m.matches()) {
				group = m.group(1);
				Integer t = Integer.parseInt(m.group(2));
				Integer plane = Integer.parseInt(m.group(3));
				// Builds the two-level map lazily, creating a plane map the first time each time
				// point appears; names that do not match are skipped.
				SortedListMap<Integer, String> planes = fileMap.get(t);
				if (planes == null) {
					planes = new SortedListMap<Integer, String>(
							ComparatorFactory.getAscendingIntegerComparator());
					fileMap.put(t, planes);
				}
				planes.put(plane, file);
			}
		}
		System.out.println(group);
		System.out.println(fileMap.size());
		new ImageWindow();

	}

	/**
	 * The editing window. Its constructor builds the canvas, controls and menu, and update redraws
	 * the picture after every change.
	 */
	public class ImageWindow extends JFrame {
		ImageCanvas iImgCanvas;
		ImagePlus image;
		int time;
		int plane;

		/**
		 * Set by Add and used up by the next click on the canvas.
		 */
		private boolean addNucleusMode;

		private LineageMeasurement lm;
		private DrawsNuclei dn;

		private JTextField hooverTextField;
		/**
		 * Set by a click on a nucleus, cleared by Delete, and drawn as the highlighted nucleus by
		 * update.
		 */
		private TrackedNucleus selectedTrackedNucleus;

		private JTextField nucleiInfoPanel;
		private JTextField startTime;
		private JTextField endTime;
		private JTextField timeField;
		private JTextField planeField;
		private JButton addButton;
		private JButton deleteButton;
		private JButton propagateButton;
		private boolean dragMode;

		/**
		 * Holds a copy of the last full drawing; each mouse move starts again from it.
		 */
		private ImageProcessor ipQuickSave;
		private JButton linkMenuButton;
		private JMenuBar menuBar;
		private AbstractButton menuItemSave;

		public ImageWindow() {

			// The cast picks the GraphicsConfiguration constructor over JFrame(String); null means
			// the default screen.
			super((GraphicsConfiguration)null);
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			setTitle(tifFile);
			// the lineage of the images: the nuclei files in the folder above them
			try {
				lm = StarryNightFormatIO.readNuclei(new File(tifFile).getParent(), 0.1f, 1f, 1f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dn = new DrawsNuclei();
			// Starts at the earliest time point and its lowest plane.
			time = fileMap.firstKey();
			plane = fileMap.get(time).firstKey();
			image = ImageUtilities.openImage(tifFile + fileMap.get(time).get(plane));
			iImgCanvas = new ImageCanvas(image);
			iImgCanvas.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// offScreenX and offScreenY turn window coordinates into image pixels, taking
					// the canvas zoom into account.
					int x = iImgCanvas.offScreenX(e.getX()), y = iImgCanvas.offScreenY(e.getY());
					// A new nucleus is placed by turning pixel x and y and the plane index into
					// physical units with the lineage's resolutions. Its radius is the mean radius
					// at this time point.
					if (addNucleusMode) {
						float size = averageNucleusSize();
						if (Float.isNaN(size))
							System.err.println("No nuclei at time " + time + " to take a radius from; nucleus not added.");
						else
							lm.newNucleus("", time, x * lm.getXyResolution(), y * lm.getXyResolution(), plane * lm.getzResolution(), size);
						// Cleared even when nothing was added, so each Add press covers one click.
						addNucleusMode = false;
					} else {
						Nucleus n = dn.getNucleus(x, y, plane, time, lm);
						// A click on empty space clears the selection and the info text.
						selectedTrackedNucleus = n == null ? null : lm.getTrackedNucleusForNucleus(n);
						nucleiInfoPanel.setText(n == null ? "" : selectedTrackedNucleus.getName() + " t" + selectedTrackedNucleus.getFirstTimePoint() + "-"
								+ selectedTrackedNucleus.getLastTimePoint());
					}
					update();
				}
			});
			iImgCanvas.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					Nucleus n = dn.getNucleus(iImgCanvas.offScreenX(e.getX()), iImgCanvas.offScreenY(e.getY()), plane, time, lm);
					hooverTextField.setText(n == null ? "" : n.getName());
					// Drawing on a duplicate leaves the saved copy clean, so only the nucleus
					// under the pointer is yellow.
					ImageProcessor ip = ipQuickSave.duplicate();
					if (n != null)
						dn.drawNucleus(ip, n, plane, Color.yellow, lm);
					image.setProcessor(ip);
					iImgCanvas.repaint();
				}
			});
			timeField = new JTextField(4);
			planeField = new JTextField(4);
			ActionListener browse = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The view moves only when a file exists for the pair. Otherwise update writes
					// the current time and plane back into the fields, undoing the entry.
					int t = Integer.parseInt(timeField.getText()), p = Integer.parseInt(planeField.getText());
					if (fileMap.containsKey(t) && fileMap.get(t).containsKey(p)) {
						time = t;
						plane = p;
					}
					update();
				}
			};
			timeField.addActionListener(browse);
			planeField.addActionListener(browse);
			addButton = new JButton("Add");
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addNucleusMode = true;
				}
			});
			deleteButton = new JButton("Delete");
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (selectedTrackedNucleus != null) {
						// Removes only this time point's nucleus, from three places: the time
						// point's list, nucleusMap and the tracked nucleus's own list. The lineage
						// is then cleaned.
						Nucleus n = selectedTrackedNucleus.getNucleusForTimePoint(time);
						lm.getNucleiOverTime().get(time).remove(n);
						lm.nucleusMap.remove(n);
						selectedTrackedNucleus.getNuclei().remove(n);
						lm.lineage.removeInvalidTrackedNuclei();
						selectedTrackedNucleus = null;
						update();
					}
				}
			});
			linkMenuButton = new JButton("Link");
			linkMenuButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog gets the lineage and the current time; update redraws once
					// setVisible returns.
					new LinkMenuDialog(lm, time).setVisible(true);
					update();
				}
			});
			hooverTextField = new JTextField(8);
			nucleiInfoPanel = new JTextField(12);
			JPanel controls = new JPanel();
			controls.add(new JLabel("time"));
			controls.add(timeField);
			controls.add(new JLabel("plane"));
			controls.add(planeField);
			controls.add(addButton);
			controls.add(deleteButton);
			controls.add(linkMenuButton);
			controls.add(hooverTextField);
			controls.add(nucleiInfoPanel);
			getContentPane().add(controls, BorderLayout.NORTH);
			getContentPane().add(iImgCanvas, BorderLayout.CENTER);
			menuBar = new JMenuBar();
			JMenu menu = new JMenu("File");
			menuBar.add(menu);
			// The save action is given lm when the menu is built.
			JMenuItem save = new JMenuItem(new SaveLineageAction(lm));
			menu.add(save);
			menuItemSave = save;
			setJMenuBar(menuBar);
			// Must come after the fields, canvas and image exist, because update writes to all of
			// them. Running it before pack gives the canvas its first drawing.
			update();
			pack();
			setVisible(true);
		}

		/**
		 * Gives the frame's width, not the image's, or 0 when no image is set; getMaxY does the
		 * same for height.
		 */
		private int getMaxX() {
			if (image != null) {
				return getWidth();
			}
			return 0;
		}

		private int getMaxY() {
			if (image != null) {
				return getHeight();
			}
			return 0;
		}

		private float averageNucleusSize() {
			float runningsum = 0;
			List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
			for (Nucleus n : nuclei)
				runningsum += n.getRadius();
			// For radii 4, 5 and 6 this gives 15 / 3 = 5. With no nuclei it gives 0/0, which is
			// NaN, the value the click handler checks for.
			return runningsum / nuclei.size();
		}

		/**
	     * redraw the nuclei on the image
	     */
		public void update() {
			// Reopens the tif each time and converts it to RGB so coloured marks can be drawn. All
			// nuclei are drawn first and the selected one on top.
			ImageProcessor ip = ImageUtilities.openImage(tifFile + fileMap.get(time).get(plane)).getProcessor().convertToRGB();
			dn.drawNuclei(ip, lm, time, plane);
			if (selectedTrackedNucleus != null && selectedTrackedNucleus.getNucleusForTimePoint(time) != null)
				dn.drawSelectedNucleus(ip, selectedTrackedNucleus.getNucleusForTimePoint(time), plane, lm);
			// The copy is taken after all nuclei are drawn, so hover highlights appear over them.
			ipQuickSave = ip.duplicate();
			image.setProcessor(ip);
			iImgCanvas.repaint();
			timeField.setText(Integer.toString(time));
			planeField.setText(Integer.toString(plane));
		}

	}
}
