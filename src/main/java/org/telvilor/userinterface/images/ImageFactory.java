package org.telvilor.userinterface.images;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the components, drawn here.
 */
public class ImageFactory {

	/**
	 * A red square on a transparent ground, 16 by 16 pixels.
	 */
	public static Icon getStopImage() {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.red);
		g.fillRect(3, 3, 10, 10);
		g.dispose();
		return new ImageIcon(image);
	}
}
