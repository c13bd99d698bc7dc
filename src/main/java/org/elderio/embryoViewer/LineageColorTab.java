package org.elderio.embryoViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import javax.vecmath.Color3f;

/**
 * Tab that listens for its own action events. The widget fields have package access, so other
 * classes in this package can reach them directly.
 */
public class LineageColorTab implements ActionListener {

	JPanel iPanel;
	SublineageUI [] iSubUI;
	JTextField iMinRedField;
	JTextField iMaxRedField;
	JCheckBox iUseExprBox;
	OldViewerExample iParent;
	JPanel topPart;
	private Map<String, Color3f> iDispProps; 
	/**
	 * COLORS is static and not final, so every tab shares one array and any code can replace it.
	 */
	public static String[] COLORS;
	private String[] TRANSPROPS;
	private String[] GRAYDEPTH;
	/**
	 * WIDTH, MINRED, MAXRED and SPECIAL are compile-time constants shared by all tabs.
	 */
	private static final int WIDTH = 15;
	private static final int MINRED = 25000;
	private static final int MAXRED = 100000;
	private static final int SPECIAL = 1;
	
	public LineageColorTab (OldViewerExample parent) {
		throw new Error("Unresolved compilation problems: \n\tThe import javax.vecmath cannot be resolved\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method getSublineageColors() from the type OldViewerExample refers to the missing type Color3f\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<Color3f,String> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<String,Color3f> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<Color3f,String> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
	}
	
	/**
	 * SublineageUI is a non-static inner class, so every instance is bound to one enclosing
	 * LineageColorTab. Its fields are public.
	 */
	public class SublineageUI {
		public JPanel iPanel;
		public JTextField iTF;
		public JComboBox colorComboBox;
		
		
		public SublineageUI(String aName)	{
			throw new Error("Unresolved compilation problems: \n\tThe import javax.vecmath cannot be resolved\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tThe method getSublineageColors() from the type OldViewerExample refers to the missing type Color3f\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<Color3f,String> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<String,Color3f> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<Color3f,String> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
		}
	}
	

public void makeTopPanel() {
	throw new Error("Unresolved compilation problems: \n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
}

public void actionPerformed(ActionEvent e) {
	throw new Error("Unresolved compilation problems: \n\tColor3f cannot be resolved to a type\n\tMap<Color3f,String> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tMap<String,Color3f> cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
	}

public int getColorNumber(String inString) {
	throw new Error("Unresolved compilation problem: \n");
	}

public void update() {
		throw new Error("Unresolved compilation problem: \n");
	}

public JPanel getPanel() {
	throw new Error("Unresolved compilation problem: \n");
	}

}
