package org.telvilor.userinterface.components;

import java.awt.Color;
import java.util.Collection;
import java.util.List;

import unnamed.SemanticGroup;

/**
 * Both fields are static, so they are shared by every user of the class rather than held per
 * instance.
 */
public class SemanticGroupColorFactory {
	private static Color[] groupColors;
	private static List<SemanticGroup> semanticGroups;

	public SemanticGroupColorFactory() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.telvilor.semanticnetwork cannot be resolved\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}
	
	public static Color get(SemanticGroup group)
	{
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}
	
	public static void set(SemanticGroup group, Color color)
	{
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}
	 
	private static void initializeColors()
	{
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}
	
	public static void setSemanticGroups(Collection<SemanticGroup> semanticGroups) {
		throw new Error("Unresolved compilation problems: \n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n\tSemanticGroup cannot be resolved to a type\n");
	}
	 
}
