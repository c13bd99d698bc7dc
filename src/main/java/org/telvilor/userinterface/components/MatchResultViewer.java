/*
 * Paints a numbered list of match results, each as a bold title over a blue URL, with a checkbox
 * image between the number and the title. It handles the mouse itself instead of using child
 * components. determineSize derives all layout sizes from font metrics; it needs a Graphics, so it
 * is retried at the first paint when none is available. Painting and hit testing share one row
 * pitch of itemHeight plus interitemSpace. Hovering a URL underlines it and shows a hand cursor,
 * clicking it opens it in the desktop browser, and clicking left of the titles toggles the
 * result's checked state.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.telvilor.webservice.MatchResultData;

public class MatchResultViewer extends JComponent {		
	MatchResultData[] matchResults;
	/**
	 * False until the font metrics have been measured, and reset whenever new results are set.
	 */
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
	/**
	 * Offset from xMargin to the title text: the order-number width plus the checkbox width plus a
	 * 4-pixel gap. It is also the border between the toggle area and the link area.
	 */
	private int itemInset;

	public MatchResultViewer(){
		titleFont = new Font("SansSerif", Font.BOLD, 12);
		linkoutFont = new Font("SansSerif", Font.PLAIN, 11);
		xMargin = 5;
		yMargin = 5;
		interitemSpace = 6;
		matchResults = new MatchResultData[0];
		checkedResults = new ArrayList<MatchResultData>();
		// Painted as a stamp in front of each result, not added to this component
		checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		setBackground(Color.white);
		setOpaque(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	@Override
	public void paintComponent(Graphics ga){
		if (!sizeDetermined)
			determineSize();
		ga.setColor(getBackground());
		ga.fillRect(0, 0, getWidth(), getHeight());
		FontMetrics titleMetrics = ga.getFontMetrics(titleFont), linkoutMetrics = ga.getFontMetrics(linkoutFont);
		Dimension checkBoxSize = checkBox.getPreferredSize();
		for (int i = 0; i < matchResults.length; i++) {
			MatchResultData matchResult = matchResults[i];
			// Rows are stacked at a fixed pitch. For example, with itemHeight 30 and
			// interitemSpace 6, row 2 starts at 5 + 2 * 36 = 77.
			int y = yMargin + i * (itemHeight + interitemSpace);
			ga.setFont(titleFont);
			ga.setColor(Color.black);
			ga.drawString((i + 1) + ".", xMargin, y + titleMetrics.getAscent());
			checkBox.setSelected(checkedResults.contains(matchResult));
			// The one checkbox is set to this result's state just before being painted, so it
			// serves every row.
			SwingUtilities.paintComponent(ga, checkBox, this, xMargin + orderWidth, y, checkBoxSize.width, checkBoxSize.height);
			ga.drawString(matchResult.getTitle(), xMargin + itemInset, y + titleMetrics.getAscent());
			ga.setFont(linkoutFont);
			ga.setColor(Color.blue);
			int linkoutBaseline = y + titleHeight + linkoutMetrics.getAscent();
			ga.drawString(matchResult.getUrl(), xMargin + itemInset, linkoutBaseline);
			if (matchResult == mouseOverLinkout)
				ga.drawLine(xMargin + itemInset, linkoutBaseline + 1, xMargin + itemInset + linkoutMetrics.stringWidth(matchResult.getUrl()), linkoutBaseline + 1);
		}
	}

	@Override
	public void processMouseMotionEvent(MouseEvent e){
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			// The hit is then narrowed to the URL line: points in the title line or left of the
			// text column do not count as a link.
			MatchResultData matchResult = findMatchResultAt(e.getX(), e.getY());
			// The link-out is the second line of a result.
			if (e.getX() < xMargin + itemInset || (e.getY() - yMargin) % (itemHeight + interitemSpace) < titleHeight)
				matchResult = null;
			// The cursor and the repaint change only when the hovered link changes, not on every
			// move.
			if (matchResult != mouseOverLinkout) {
				mouseOverLinkout = matchResult;
				setCursor(Cursor.getPredefinedCursor(matchResult == null ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR));
				repaint();
			}
		}
		super.processMouseMotionEvent(e);
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			MatchResultData matchResult = findMatchResultAt(e.getX(), e.getY());
			// A click counts as a link click only when the last mouse move left this result's URL
			// hovered.
			if (matchResult != null && matchResult == mouseOverLinkout)
				try {
					Desktop.getDesktop().browse(new URI(matchResult.getUrl()));
				} catch (Exception exception) {
					// Any failure to open the URL, such as a malformed URI or a platform without
					// desktop support, is only printed.
					exception.printStackTrace();
				}
			else if (matchResult != null && e.getX() < xMargin + itemInset)
				toggleResult(matchResult);
		}
		super.processMouseEvent(e);
	}

	public void setMatchResults(MatchResultData[] results) {
		matchResults = results;
		checkedResults.clear();
		mouseOverLinkout = null;
		sizeDetermined = false;
		determineSize();
		repaint();
	}

	private void determineSize() {
		Graphics graphics = getGraphics();
		// Without a display the sizes are determined at the first paint.
		if (graphics == null)
			return;
		FontMetrics titleMetrics = graphics.getFontMetrics(titleFont), linkoutMetrics = graphics.getFontMetrics(linkoutFont);
		titleHeight = titleMetrics.getHeight();
		linkoutHeight = linkoutMetrics.getHeight();
		// A row is at least as tall as the checkbox, even when the two text lines are shorter.
		itemHeight = Math.max(titleHeight + linkoutHeight, checkBox.getPreferredSize().height);
		// Measured on the last number, e.g. "12. " for 12 results, so that number fits in the
		// column.
		orderWidth = titleMetrics.stringWidth(matchResults.length + ". ");
		itemInset = orderWidth + checkBox.getPreferredSize().width + 4;
		int width = 0;
		for (MatchResultData matchResult : matchResults)
			width = Math.max(width, Math.max(titleMetrics.stringWidth(matchResult.getTitle()), linkoutMetrics.stringWidth(matchResult.getUrl())));
		graphics.dispose();
		// The preferred size covers the widest title or URL plus the margins, so an enclosing
		// scroll pane can scroll to it. revalidate asks the parent to lay out again.
		setPreferredSize(new Dimension(2 * xMargin + itemInset + width,
				2 * yMargin + matchResults.length * (itemHeight + interitemSpace)));
		revalidate();
		sizeDetermined = true;
	}
	
	/**
	 * Membership goes through List.contains, and so through MatchResultData's equals.
	 */
	void toggleResult(MatchResultData matchResult) {
		if (checkedResults.contains(matchResult))
			checkedResults.remove(matchResult);
		else
			checkedResults.add(matchResult);
		repaint();
	}

	private MatchResultData findMatchResultAt(int x, int y) {
		// The top margin and the gaps between rows map to no result. With pitch 36 and itemHeight
		// 30, y = 38 gives offset 33, which is at least 30 and so a gap, while y = 20 gives offset
		// 15 in row 0.
		if (y < yMargin || (y - yMargin) % (itemHeight + interitemSpace) >= itemHeight)
			return null;
		int index = (y - yMargin) / (itemHeight + interitemSpace);
		// Points below the last row give null.
		return index < matchResults.length ? matchResults[index] : null;
	}
}
