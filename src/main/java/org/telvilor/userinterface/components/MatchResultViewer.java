package org.telvilor.userinterface.components;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import unnamed.MatchResultData;

/**
 * Paints its own content and handles mouse input by overriding processMouseEvent and
 * processMouseMotionEvent rather than adding listeners.
 */
public class MatchResultViewer extends JComponent {		
	MatchResultData[] matchResults;
	boolean sizeDetermined;
	int itemHeight;
	int titleHeight;
	int linkoutHeight;
	int orderWidth;
	int xMargin;
	int yMargin;
	int interitemSpace;
	
	public Font titleFont;
	public Font linkoutFont;
	private MatchResultData mouseOverLinkout;
	private List<MatchResultData> checkedResults;
	private JCheckBox checkBox;
	private int itemInset;

	public MatchResultViewer(){
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.webservice cannot be resolved\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tThe method findMatchResultAt(int, int) from the type MatchResultViewer refers to the missing type MatchResultData\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}
	
	@Override
	public void paintComponent(Graphics ga){
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}

	@Override
	public void processMouseMotionEvent(MouseEvent e){
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tThe method findMatchResultAt(int, int) from the type MatchResultViewer refers to the missing type MatchResultData\n");
	}

	public void setMatchResults(MatchResultData[] results) {
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}

	private void determineSize() {
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}
	
	void toggleResult(MatchResultData matchResult) {
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}

	private MatchResultData findMatchResultAt(int x, int y) {
		throw new Error("Unresolved compilation problems: \n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n\tMatchResultData cannot be resolved to a type\n");
	}
}
