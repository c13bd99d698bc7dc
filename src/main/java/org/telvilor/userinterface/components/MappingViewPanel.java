package org.telvilor.userinterface.components;

import java.awt.Color;

import org.telvilor.userinterface.colors.RGBColor;

/**
 * Colors of the mapping views.
 */
public class MappingViewPanel {

	/**
	 * From white for a count of 0 to red for a count at or above the threshold.
	 */
	public static Color getConceptColor(int count, int threshold) {
		return RGBColor.blendColors(Color.white, Color.red, threshold > 0 ? Math.min(1f, (float) count / threshold) : 1f);
	}
}
