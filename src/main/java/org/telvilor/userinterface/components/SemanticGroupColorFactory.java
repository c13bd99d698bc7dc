/*
 * Static registry that maps each semantic group to a display colour, found by the group's position
 * in the list passed to setSemanticGroups. That call must come before get or set, because both
 * read the static list; it also resets every colour to evenly spaced hues.
 */
package org.telvilor.userinterface.components;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.telvilor.semanticnetwork.SemanticGroup;

public class SemanticGroupColorFactory {
	private static Color[] groupColors;
	private static List<SemanticGroup> semanticGroups;

	public SemanticGroupColorFactory() {
	}
	
	public static Color get(SemanticGroup group)
	{
		int index = semanticGroups.indexOf(group);
		// A group that is not in the list gets grey.
		return index == -1 ? Color.gray : groupColors[index];
	}
	
	public static void set(SemanticGroup group, Color color)
	{
		groupColors[semanticGroups.indexOf(group)] = color;
	}
	 
	private static void initializeColors()
	{
		// Hues evenly spread over the groups, in their order
		groupColors = new Color[semanticGroups.size()];
		for (int i = 0; i < groupColors.length; i++)
			groupColors[i] = Color.getHSBColor(i / (float) groupColors.length, .6f, .9f);
	}
	
	public static void setSemanticGroups(Collection<SemanticGroup> semanticGroups) {
		SemanticGroupColorFactory.semanticGroups = new ArrayList<SemanticGroup>(semanticGroups);
		initializeColors();
	}
	 
}
