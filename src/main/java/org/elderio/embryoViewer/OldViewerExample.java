/*
 * Opens a window with the 3D embryo panel for one lineage measurement on the left, and a toolbar
 * plus a Colors tab on the right. The toolbar buttons combine rotations or scaling into the
 * panel's overall transform, and reset restores the transform read at construction. save captures
 * the panel's screen area to a JPEG on a background thread, and a flag blocks overlapping saves.
 * The colour tab writes into this object's name-to-colour map. updateDisplayedTab then copies that
 * map into the panel for this measurement.
 */
package org.elderio.embryoViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.elderio.lineaging.LineageMeasurement;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.media.j3d.Transform3D;

public class OldViewerExample extends MouseAdapter implements ActionListener, Runnable {

	String saveDir;
	private JFrame iFrame;
	private String iTitle;
	private boolean iNewConstruction;
	/**
	 * Volatile, because the save thread clears it while the event thread reads it.
	 */
	private volatile boolean iSaveInProcess;
	JTextField iAngle;
	JTextField iScale;
	JLabel iPick;
	/**
	 * Holds the transform as it was at start-up, which is what reset puts back.
	 */
	private Transform3D iTranslate;
	private Matrix4d iMatrix;	
	private JPanel iImagePanel;
	private JPanel iControlPanel;
	private JTabbedPane iTabbedPane;
	private LineageMeasurement lm;
	private Map<String, Color3f> sublineageColors;
	private EmbryoVisualizationPanel evp;
	
	private static final String IMAGETYPE = "jpeg";
	
	public OldViewerExample(LineageMeasurement measure, String tag) {
		lm = measure;
		iTitle = tag;
		saveDir = System.getProperty("user.dir");
		sublineageColors = new HashMap<String, Color3f>();
		evp = new EmbryoVisualizationPanel();
		evp.setPreferredSize(new Dimension(600, 600));
		evp.addLineageMeasurement(lm);
		iTranslate = new Transform3D();
		// Read once here, before any button press, so reset always returns to the initial view.
		evp.getOverallTransformGroup().getTransform(iTranslate);
		iImagePanel = new JPanel(new BorderLayout());
		iImagePanel.add(evp, BorderLayout.CENTER);
		iTabbedPane = new JTabbedPane();
		iTabbedPane.addTab("Colors", new LineageColorTab(this).getPanel());
		iControlPanel = new JPanel(new BorderLayout());
		iControlPanel.add(makeToolBar(), BorderLayout.NORTH);
		iControlPanel.add(iTabbedPane, BorderLayout.CENTER);
		iFrame = new JFrame(iTitle);
		iFrame.addWindowListener(new WinEventMgr());
		iFrame.getContentPane().add(iImagePanel, BorderLayout.CENTER);
		iFrame.getContentPane().add(iControlPanel, BorderLayout.EAST);
		iFrame.pack();
		iFrame.setVisible(true);
	}
	
	private class WinEventMgr extends WindowAdapter {
		private WinEventMgr() {
			super();
		}

		public void windowClosing(WindowEvent event) {
			iFrame.dispose();
		} 
	}
	
	public void updateDisplayedTab() {
		// Clearing first means names removed in the tab lose their colour; re-setting the
		// unchanged time comes last, after every colour is in place.
		evp.getSubLineagePerMeasurementColors().get(lm).clear();
		for (Map.Entry<String, Color3f> e : sublineageColors.entrySet())
			evp.setSubLineageColorForLineage(lm, e.getKey(), e.getValue().get());
		evp.setTime(evp.getTime());
	}

	private JToolBar makeToolBar () {
		JToolBar bar = new JToolBar();
		iAngle = new JTextField("15", 4);
		iScale = new JTextField("1.2", 4);
		bar.add(new JLabel("angle"));
		bar.add(iAngle);
		for (String command : new String[] { "X", "Y", "Z" }) {
			JButton b = new JButton(command);
			b.addActionListener(this);
			bar.add(b);
		}
		bar.add(iScale);
		for (String command : new String[] { "scale", "reset", "save" }) {
			JButton b = new JButton(command);
			b.addActionListener(this);
			bar.add(b);
		}
		return bar;
	}

	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("save")) {
			if (!iSaveInProcess) {
				iSaveInProcess = true;
				new Thread(this).start();
			}
			return;
		}
		if (command.equals("reset")) {
			evp.getOverallTransformGroup().setTransform(iTranslate);
			return;
		}
		Transform3D step = new Transform3D();
		// The default text "15" gives 15 degrees, about 0.2618 radians, per press.
		double angle = Math.toRadians(Double.parseDouble(iAngle.getText()));
		if (command.equals("X")) step.rotX(angle);
		else if (command.equals("Y")) step.rotY(angle);
		else if (command.equals("Z")) step.rotZ(angle);
		else step.setScale(Double.parseDouble(iScale.getText()));
		Transform3D overall = new Transform3D();
		evp.getOverallTransformGroup().getTransform(overall);
		// The step is multiplied on the right, so it applies in the model's own frame, before the
		// transform already in place.
		overall.mul(step);
		evp.getOverallTransformGroup().setTransform(overall);
	}
	
	 public Map<String, Color3f> getSublineageColors() {
		return sublineageColors;
	}

	public void insertContent(String param) {
		throw new Error("Unresolved compilation problem: \n");
	 }
	
	public void run() {
		saveImage();
		// saveImage catches every Exception, so this flag is cleared even when a save fails, and
		// save works again.
		iSaveInProcess = false;
	}
	
	public void saveImage() {
		try {
			final Rectangle[] bounds = new Rectangle[1];
			final File[] file = new File[1];
			// The bounds and the file are read from Swing components on the event thread. The
			// one-element arrays let the inner Runnable hand the values back.
			Runnable read = new Runnable() {
				public void run() {
					bounds[0] = evp.getBounds();
					// getBounds gives a position relative to the parent, so the on-screen location
					// replaces it for Robot. For example, title "emb" at time 7 is saved as
					// emb-t007.jpeg in the working directory.
					bounds[0].setLocation(evp.getLocationOnScreen());
					file[0] = new File(saveDir, String.format("%s-t%03d.%s", iTitle, evp.getTime(), IMAGETYPE));
				}
			};
			if (SwingUtilities.isEventDispatchThread()) read.run();
			else SwingUtilities.invokeAndWait(read);
			ImageIO.write(new Robot().createScreenCapture(bounds[0]), IMAGETYPE, file[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void resetSubLineageColors() {
		sublineageColors.clear();
		updateDisplayedTab();
	}
}
