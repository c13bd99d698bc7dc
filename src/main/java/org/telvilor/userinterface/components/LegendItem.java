package org.telvilor.userinterface.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;

import org.telvilor.userinterface.colors.RGBColor;
import org.telvilor.userinterface.models.ColorModel;
import org.telvilor.userinterface.models.TextModel;

/***********************************************************************************************************************
 * Representation of a single item in the legend.
 **********************************************************************************************************************/
public class LegendItem {
	private Object object;
	/**
	 * Geometry in component pixels, set by determine and setLocation. textHeight is the font's
	 * maximum ascent.
	 */
	public int top, left, height, width, textHeight;

	/******************************************************************************************************************
	 * Create a new LegendItem
	 * 
	 * @param object
	 *            the object used in the LegendItem
	 *****************************************************************************************************************/
	public LegendItem(Object object) {
		this.object = object;
	}
	
	/******************************************************************************************************************
	 * Get the object used in the LegendItem
	 * 
	 * @return the object used in the LegendItem
	 *****************************************************************************************************************/
	public Object getObject() {
		return (object);
	}

	/******************************************************************************************************************
	 * Set the location of the LegendItem
	 * 
	 * @param left
	 *            the x coordinate
	 * @param top
	 *            the y coordinate
	 *****************************************************************************************************************/
	public void setLocation(int left, int top) {
		this.left = left;
		this.top = top;
	}
	
	/******************************************************************************************************************
	 * Determine the size of the LegendItem
	 * 
	 * @param g
	 *            the Graphics object to use for the size calculation
	 * @param height
	 *            the height of the LegendItem
	 *****************************************************************************************************************/
	public void determine(Graphics g, int height, TextModel textModel) {
		this.height = height;
		FontMetrics fontMetrics = g.getFontMetrics();
		// Adds 16 px for the swatch and padding. For example, 84 px of text gives a width of 100.
		// textModel must not be null.
		width = fontMetrics.stringWidth(textModel.getTextForObject(object)) + 16;
		textHeight = fontMetrics.getMaxAscent();
	}

	/******************************************************************************************************************
	 * Paint the LegendItem
	 * 
	 * @param g
	 *            the Graphics object to use for painting
	 * @param focused
	 *            true iff this LegendItem is focused
	 * @param selected
	 *            true iff this LegendItem is selected
	 * @param textModel
	 *            the text model to use for obtaining the text for the LegendItem
	 * @param colorModel
	 *            the color model to use for obtaining the color for the LegendItem
	 *****************************************************************************************************************/
	public void paint(Graphics g, boolean focused, boolean selected, TextModel textModel, ColorModel colorModel) {
		g.setColor(colorModel.getColorForObject(object));
		// Color swatch 10 px wide, inset 4 px from the top. With height 21 it is 11 px tall,
		// spanning top+4 to top+15.
		g.fillRect(left, top + 4, 10, height - 10);

		// Text background box. With height 21 and ascent 13 it starts at top+1 and is 17 px tall,
		// running from left+14 across width-13 px.
		Rectangle rectangle = new Rectangle(left + 14, top + ((height - textHeight) / 2) - 3, width - 13, textHeight + 4);

		// Selected items get RGBColor.selection behind the text, others the system text
		// background.
		g.setColor((selected) ? RGBColor.selection : SystemColor.text);
		g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		g.setColor(SystemColor.textText);
		// Baseline for height 21 and ascent 13 is top+15. The text starts 16 px in, matching the
		// 16 px added in determine.
		g.drawString(textModel.getTextForObject(object), left + 16, top + ((height + textHeight) / 2) - 2);
		if (focused) drawFocusRectangle(g, rectangle);
	}

	/******************************************************************************************************************
	 * Draw a rectangle to indicate that this LegendItem has the focus.
	 * 
	 * @param graphics
	 *            the Graphics object to use for drawing
	 * @param rectangle
	 *            the Rectangle to use for drawing
	 *****************************************************************************************************************/
	protected void drawFocusRectangle(Graphics graphics, Rectangle rectangle) {
		Graphics2D g2D = (Graphics2D) graphics;
		float[] dash = { 1.0f };
		Stroke oldStroke = g2D.getStroke();
		// Dash {1} draws alternating 1-pixel on and off segments, a dotted outline.
		g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f));
		g2D.setColor(Color.black);
		// Black XOR white flips every pixel bit, so the dotted outline shows on any background.
		g2D.setXORMode(Color.white);
		g2D.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		// Restores paint mode and the old stroke so later drawing on the shared Graphics is
		// unaffected.
		g2D.setPaintMode();
		g2D.setStroke(oldStroke);
	}

	/******************************************************************************************************************
	 * Checks whether the given point lies within this LegendItem.
	 * 
	 * @param x
	 *            the query x coordinate
	 * @param y
	 *            the query y coordinate
	 * @return true if the point lies within this LegendItem, else false
	 *****************************************************************************************************************/
	public boolean containsPos(int x, int y) {
		// Inclusive bounds. For example, left 10 and width 100 accept x from 10 to 109.
		if ((x >= left) && (x <= (left + width - 1)) && (y >= top) && (y <= (top + height - 1)))
			return (true);
		else
			return (false);
	}
	/******************************************************************************************************************
	 * Get the Rectangle that describes this LegendItem.
	 * 
	 * @return the Rectangle that describes this LegendItem
	 *****************************************************************************************************************/
	public Rectangle getRectangle() {
		// Four pixels wider than the hit area. Legend uses it with scrollRectToVisible.
		return(new Rectangle(left, top, width + 4, height));
	}
}
