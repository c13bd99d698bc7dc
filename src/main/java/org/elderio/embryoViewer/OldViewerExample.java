package org.elderio.embryoViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.elderio.lineaging.LineageMeasurement;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.media.j3d.Transform3D;

/**
 * One instance acts as a mouse adapter, an action listener and a Runnable, so the same object can
 * be registered for all three roles.
 */
public class OldViewerExample extends MouseAdapter implements ActionListener, Runnable {

	String saveDir;
	private JFrame iFrame;
	private String iTitle;
	/**
	 * These two flags are private, so only this class reads or changes them.
	 */
	private boolean iNewConstruction;
	private boolean iSaveInProcess;
	JTextField iAngle;
	JTextField iScale;
	JLabel iPick;
	/**
	 * The translation and matrix are private, so any change to them has to go through this class.
	 */
	private Transform3D iTranslate;
	private Matrix4d iMatrix;	
	private JPanel iImagePanel;
	private JPanel iControlPanel;
	private JTabbedPane iTabbedPane;
	private LineageMeasurement lm;
	/**
	 * Colors are keyed by name, and getSublineageColors returns a map of this same type.
	 */
	private Map<String, Color3f> sublineageColors;
	private EmbryoVisualizationPanel evp;
	
	/**
	 * The image type is one static final name, so it is the same for every viewer instance.
	 */
	private static final String IMAGETYPE = "jpeg";
	
	public OldViewerExample(LineageMeasurement measure, String tag) {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.media cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method add(String, Component) in the type Container is not applicable for the arguments (EmbryoVisualizationPanel, String)\n\tThe method defaultSubLineageColors() is undefined for the type EmbryoVisualizationPanel\n\tColor3f cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method resetSubLineageColors() is undefined for the type EmbryoVisualizationPanel\n");
	}
	
	/**
	 * WinEventMgr is private and has a private constructor, so only this class creates it, and
	 * each one belongs to one OldViewerExample.
	 */
	private class WinEventMgr extends WindowAdapter {
		private WinEventMgr() {
			throw new Error("Unresolved compilation problems: \n\tThe import javax.media cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method add(String, Component) in the type Container is not applicable for the arguments (EmbryoVisualizationPanel, String)\n\tThe method defaultSubLineageColors() is undefined for the type EmbryoVisualizationPanel\n\tColor3f cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method resetSubLineageColors() is undefined for the type EmbryoVisualizationPanel\n");
		}

		public void windowClosing(WindowEvent event) {
			throw new Error("Unresolved compilation problem: \n");
		} 
	}
	
	public void updateDisplayedTab() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private JToolBar makeToolBar () {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	public void actionPerformed(ActionEvent e) {
		throw new Error("Unresolved compilation problems: \n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tThe method getOverallTransform() from the type EmbryoVisualizationPanel refers to the missing type Transform3D\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tTransform3D cannot be resolved to a type\n\tMatrix4d cannot be resolved to a type\n\tThe method getOverallTransformGroup() from the type EmbryoVisualizationPanel refers to the missing type TransformGroup\n\tTransform3D cannot be resolved to a type\n");
	}
	
	 public Map<String, Color3f> getSublineageColors() {
		throw new Error("Unresolved compilation problems: \n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
	}

	public void insertContent(String param) {
		throw new Error("Unresolved compilation problem: \n");
	 }
	
	public void run() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void saveImage() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void resetSubLineageColors() {
		throw new Error("Unresolved compilation problem: \n\tThe method resetSubLineageColors() is undefined for the type EmbryoVisualizationPanel\n");
	}
}
