/*
 * Builds the Colors tab: a bar of red-range fields above ten rows, each a name field and a colour
 * box. The tab edits the parent viewer's sublineage colour map, which it holds by reference. Any
 * edit in a row rebuilds the whole map from all rows and asks the parent to push it to the
 * display. update rebuilds the rows from the map.
 */
package org.elderio.embryoViewer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import javax.vecmath.Color3f;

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
	 * COLORS is static but is filled in the constructor, so each new tab replaces it. SublineageUI
	 * and getColorNumber read it, so it must be set before update runs.
	 */
	public static String[] COLORS;
	private String[] TRANSPROPS;
	private String[] GRAYDEPTH;
	private static final int WIDTH = 15;
	private static final int MINRED = 25000;
	private static final int MAXRED = 100000;
	private static final int SPECIAL = 1;
	/** the colours named in COLORS, in the same order */
	private static final Color[] PALETTE = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.ORANGE,
			Color.PINK, Color.WHITE, Color.GRAY };
	
	public LineageColorTab (OldViewerExample parent) {
		iParent = parent;
		iDispProps = iParent.getSublineageColors();
		COLORS = new String[] { "red", "green", "blue", "yellow", "magenta", "cyan", "orange", "pink", "white", "gray" };
		iPanel = new JPanel(new GridLayout(0, 1));
		makeTopPanel();
		// makeTopPanel has to run first, because update re-adds topPart after removeAll.
		update();
	}
	
	public class SublineageUI {
		public JPanel iPanel;
		public JTextField iTF;
		public JComboBox colorComboBox;
		
		
		public SublineageUI(String aName)	{
			iPanel = new JPanel();
			iTF = new JTextField(aName, WIDTH);
			colorComboBox = new JComboBox(COLORS);
			// Preselects the entry whose palette colour equals the stored one. A name absent from
			// the map, such as a blank row, keeps the box's first entry, red.
			for (int i = 0; iDispProps.containsKey(aName) && i < PALETTE.length; i++)
				if (iDispProps.get(aName).equals(new Color3f(PALETTE[i]))) colorComboBox.setSelectedIndex(i);
			iTF.addActionListener(LineageColorTab.this);
			colorComboBox.addActionListener(LineageColorTab.this);
			iPanel.add(iTF);
			iPanel.add(colorComboBox);
		}
	}
	

public void makeTopPanel() {
	topPart = new JPanel();
	iMinRedField = new JTextField(String.valueOf(MINRED), 6);
	iMaxRedField = new JTextField(String.valueOf(MAXRED), 6);
	iUseExprBox = new JCheckBox("use expression");
	topPart.add(new JLabel("min red"));
	topPart.add(iMinRedField);
	topPart.add(new JLabel("max red"));
	topPart.add(iMaxRedField);
	topPart.add(iUseExprBox);
}

public void actionPerformed(ActionEvent e) {
	// The map is rebuilt from scratch, so clearing a row's text drops that name. If two rows hold
	// the same name, the later row's colour wins.
	iDispProps.clear();
	for (SublineageUI ui : iSubUI)
		if (!ui.iTF.getText().trim().isEmpty())
			iDispProps.put(ui.iTF.getText().trim(), new Color3f(PALETTE[getColorNumber((String) ui.colorComboBox.getSelectedItem())]));
	iParent.updateDisplayedTab();
	}

/**
 * A colour's position in COLORS is also its index into PALETTE; for example, "blue" gives 2.
 */
public int getColorNumber(String inString) {
	return Arrays.asList(COLORS).indexOf(inString);
	}

public void update() {
		iPanel.removeAll();
		iPanel.add(topPart);
		// Names come in the map's key order. There are always ten rows, one per colour, so names
		// past the tenth get no row and leftover rows start blank.
		String[] names = iDispProps.keySet().toArray(new String[0]);
		iSubUI = new SublineageUI[COLORS.length];
		for (int i = 0; i < iSubUI.length; i++) {
			iSubUI[i] = new SublineageUI(i < names.length ? names[i] : "");
			iPanel.add(iSubUI[i].iPanel);
		}
		iPanel.revalidate();
	}

public JPanel getPanel() {
	return iPanel;
	}

}
