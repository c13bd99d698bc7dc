package org.telvilor.userinterface.colors;

import java.awt.Color;

/**
 * Colors shared by the components.
 */
public class RGBColor {
	/**
	 * Background of selected items.
	 */
	public static Color selection = new Color(184, 207, 229);

	/**
	 * Mixes two colors: factor 0 gives the first, 1 the second, 0.5 halfway between.
	 */
	public static Color blendColors(Color first, Color second, float factor) {
		return new Color(Math.round(first.getRed() + (second.getRed() - first.getRed()) * factor),
				Math.round(first.getGreen() + (second.getGreen() - first.getGreen()) * factor),
				Math.round(first.getBlue() + (second.getBlue() - first.getBlue()) * factor));
	}
}
