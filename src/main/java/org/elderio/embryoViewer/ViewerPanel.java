/*
 * Shows loaded StarryNite lineage measurements in a 3D embryo view and lets the user step through
 * time, play a range of times, or save each frame as a PNG screenshot. The measurements and their
 * colours live in lms, in load order. The hidden set removes some of them from the view without
 * unloading them. Every load, hide, show and time change ends in updateSlider, which resizes the
 * time slider to the visible measurements. Playback runs on its own thread and hands each step to
 * the Swing event thread, so a frame is set and drawn before it is captured.
 */
package org.elderio.embryoViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.telvilor.applications.ApplicationPanel;
import org.telvilor.userinterface.components.TextField;

public class ViewerPanel extends ApplicationPanel implements ActionListener {
	private static final long serialVersionUID = 7307769878131308354L;
	/**
	 * Pause in milliseconds between frames during play; it is static, so every panel shares it.
	 */
	private static long speed = 200;
	String baseDirectory;
	String wildTypes;
	String phenoTypes;

	ZipFilter zipFilter;
	private EmbryoVisualizationPanel evp;
	private JPanel controlboard;
	/**
	 * LinkedHashMap keeps load order, so colours are handed out and reapplied in the order files
	 * were opened.
	 */
	private Map<LineageMeasurement, Color> lms;
	/**
	 * Measurements in this set stay in lms but are taken out of the view and ignored when the
	 * slider range is computed.
	 */
	private Set<LineageMeasurement> hidden;
	private Set<String> currentLineageNames;
	private JTextField nucleusName;
	private JTabbedPane dashboard;
	private LMPanel listening;
	private TextField jtf;
	private JSlider slider;
	private JTextField from, to;

	public boolean isHidden(LineageMeasurement lm) {
		if (hidden.contains(lm))
			return true;
		return false;
	}

	/**
	 * The measurement is only removed from the view. Its entry and colour in lms stay, so show can
	 * bring it back, and the slider shrinks to what is still visible.
	 */
	public void hide(LineageMeasurement lm) {
		hidden.add(lm);
		evp.removeLineageMeasurement(lm);
		updateSlider();
		this.repaint();
	}

	public void show(LineageMeasurement lm) {
		hidden.remove(lm);
		evp.addLineageMeasurement(lm);
		updateSlider();
		this.repaint();
	}

	public Map<LineageMeasurement, Map<String, Color>> getSublineageColors() {
		return evp.getSubLineagePerMeasurementColors();
	}

	public void setSublineageColor(LineageMeasurement lm, String name,
	Color color) {
		evp.setSubLineageColorForLineage(lm, name, color);

	}

	/**
	 * The 3D view in the centre, the lineages (File button and LMPanel) on the right, and the time
	 * below: a field, a slider, and from/to fields to play those times or save them as pictures.
	 */
	public ViewerPanel() {
		super();
		baseDirectory = System.getProperty("user.dir");
		zipFilter = new ZipFilter();
		lms = new LinkedHashMap<LineageMeasurement, Color>();
		hidden = new HashSet<LineageMeasurement>();
		setLayout(new BorderLayout());
		evp = new EmbryoVisualizationPanel();
		evp.setPreferredSize(new Dimension(800, 600));
		add(evp, BorderLayout.CENTER);

		// Starts as 1..1 and is widened by updateSlider once lineages are loaded. The listener
		// calls setTime, which sets the slider to the same value again, so no further change
		// follows.
		slider = new JSlider(1, 1, 1);
		slider.addChangeListener(e -> setTime(slider.getValue()));
		jtf = new TextField(slider.getModel(), true, 4);
		from = new JTextField("1", 4);
		// Default range for Play and Save images. Both fields are parsed only when a button is
		// pressed.
		to = new JTextField("100", 4);
		JButton play = new JButton("Play");
		play.addActionListener(e -> play(null));
		JButton save = new JButton("Save images");
		save.addActionListener(e -> {
			// A cancelled chooser returns null, so nothing is played or saved.
			File dir = getoutputDir();
			if (dir != null) play(dir);
		});
		controlboard = new JPanel();
		controlboard.add(new JLabel("Time:"));
		controlboard.add(jtf);
		controlboard.add(slider);
		controlboard.add(new JLabel("from"));
		controlboard.add(from);
		controlboard.add(new JLabel("to"));
		controlboard.add(to);
		controlboard.add(play);
		controlboard.add(save);
		add(controlboard, BorderLayout.SOUTH);

		dashboard = new JTabbedPane();
		dashboard.addTab("Lineages", makeFileManage());
		add(dashboard, BorderLayout.EAST);
	}

	/**
	 * Shows the times from..to one after the other, speed ms apart, and saves each view as
	 * tNNN.png into dir unless dir is null.
	 */
	private void play(final File dir) {
		// Parsed on the event thread before the worker starts, so non-numeric text throws here and
		// nothing plays. If first is greater than last, the loop never runs.
		final int first = Integer.parseInt(from.getText().trim()), last = Integer.parseInt(to.getText().trim());
		new Thread(() -> {
			try {
				for (int t = first; t <= last; t++) {
					final int time = t;
					// invokeAndWait blocks the worker until the event thread has applied the time,
					// which keeps frames in strict order.
					SwingUtilities.invokeAndWait(() -> setTime(time));
					// The pause gives the view time to repaint before the screen is captured.
					Thread.sleep(speed);
					// For example, time 7 gives t007.png and time 1234 gives t1234.png. A failed
					// save throws out of invokeAndWait and ends the whole loop.
					if (dir != null) SwingUtilities.invokeAndWait(() -> saveImage(new File(dir, String.format("t%03d.png", time)).getPath()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	private void setTime(Integer newTime) {
		evp.setTime(newTime);
		jtf.setText(newTime.toString());
		updateSlider();
	}

	/**
	 * Opens a directory chooser for Save images and returns null on cancel.
	 */
	private File getoutputDir() {
		File fFile = null;
		JFileChooser fc = new JFileChooser(baseDirectory);
		fc.setCurrentDirectory(new File(baseDirectory));
		fc.setDialogTitle("Open File");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int result = fc.showOpenDialog(controlboard);
		if (result == JFileChooser.APPROVE_OPTION) {
			fFile = fc.getSelectedFile();
		}
		// The current directory is remembered even on cancel, so the next chooser opens there.
		baseDirectory = fc.getCurrentDirectory().getAbsolutePath();
		return fFile;
	}

	/**
	 * The maximum is taken over the visible measurements only. For example, a last time point of
	 * 200 with a correction of 20 gives 200 - 20 + 1 = 181. With nothing visible the range is
	 * 1..1.
	 */
	private void updateSlider() {
		int min = 1;
		int max = 1;
		for (LineageMeasurement lm : lms.keySet()) {
			if (!hidden.contains(lm))
				max = Math.max(lm.getLastTimePoint() - evp.getCorrections()
				.get(lm) + 1, max);
		}
		slider.setMinimum(min);
		slider.setMaximum(max);
		// JSlider clamps the view's time into the new range.
		slider.setValue(evp.getTime());
	}

	/**
	 * Reads a StarryNite zip (xy 0.1, z 1), turns it into its MS-aligned frame and shows it in a
	 * colour of its own.
	 */
	private void loadAndAddLineage(File file) {
		try {
			LineageMeasurement lm = StarryNightFormatIO.readNuclei(file.getPath(), 0.1f, 1f, 1f);
			Lineage2StatisticsScript.reOrientLineage(lm, false);
			// Each new measurement moves the hue by 0.3: 0, 0.3, 0.6, 0.9, then 1.2, which wraps
			// to about 0.2.
			lms.put(lm, Color.getHSBColor(lms.size() * 0.3f, 0.7f, 1f));
			evp.setColorForLineage(lm, lms.get(lm));
			evp.addLineageMeasurement(lm);
			updateSlider();
		} catch (Exception e) {
			// A measurement enters lms only after reading and reorienting succeed, so a failed
			// file leaves no entry behind.
			JOptionPane.showMessageDialog(this, "Cannot show " + file + ": " + e.getMessage());
		}
	}

	/** a PNG of the view as it is on the screen */
	private void saveImage(String fileName) {
		try {
			// getBounds is relative to the parent. It is moved to the screen position so Robot
			// captures exactly the area the view covers, including anything drawn over it.
			Rectangle bounds = evp.getBounds();
			bounds.setLocation(evp.getLocationOnScreen());
			ImageIO.write(new Robot().createScreenCapture(bounds), "png", new File(fileName));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + fileName + ": " + e.getMessage());
			// Rethrown so that a play loop saving images stops at the first failure.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the Lineages tab: a File button above an LMPanel, which shares the lms map with this
	 * panel.
	 */
	private Component makeFileManage() {
		JPanel result = new JPanel(new GridLayout(2, 1));

		final JButton file = new JButton("File");
		result.add(file);
		listening = new LMPanel(lms, this);
		listening.addActionListener(this);

		file.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File[] files = openFiles();
				if (files != null) {
					for (File file : files) {
						loadAndAddLineage(file);
						// After each load, the LMPanel is passed the button's event so it can
						// react to the changed lms map.
						listening.actionPerformed(e);
					}
				} 
			}
		});

		result.add(listening);
		return result;
	}

	/**
	 * Returns the chosen zip files, or null on cancel.
	 */
	File[] openFiles() {
		File[] fFile = null;
		JFileChooser fc = new JFileChooser(baseDirectory);
		fc.setCurrentDirectory(new File(baseDirectory));
		fc.setDialogTitle("Open File");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(zipFilter);

		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			fFile = fc.getSelectedFiles();
		}
		return fFile;

	}

	public class ZipFilter extends FileFilter {
		@Override
		public boolean accept(File f) {
			// Directories must pass the filter, or the user could not navigate into them.
			if (f.getName().toLowerCase().endsWith(".zip") || f.isDirectory()) {
				return true;
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Zip files (*.zip)";
		}
	}

	/**
	 * Pushes every colour in lms to the view again, so colours changed in the shared map show up.
	 * This panel is registered as the LMPanel's listener.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		for (Map.Entry<LineageMeasurement, Color> e : lms.entrySet()) {
			evp.setColorForLineage(e.getKey(), e.getValue());
		}
		this.repaint();
	}

}
