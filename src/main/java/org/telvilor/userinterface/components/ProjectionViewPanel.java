package org.telvilor.userinterface.components;

import java.awt.Color;

/**
 * Settings of the projection views: the legend category of objects added to a projection.
 */
public class ProjectionViewPanel {
	public static Color addConceptCategoryColour = Color.green;
	public static String addConceptCategoryName = "Added concepts";
}
