/*
 * Tree cell renderer that paints nodes whose user object is in specialObjects with specialColor,
 * and sets the selection background from RGBColor.selection on every render.
 */
package org.telvilor.userinterface.renderers;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.telvilor.userinterface.colors.RGBColor;

public class SpecialObjectsTreeRenderer extends DefaultTreeCellRenderer  {
	public Collection<?> specialObjects = null;
	public Color specialColor = Color.red;

	@Override
	public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus) {
		Component renderer = super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
		// Every node in the tree must be a DefaultMutableTreeNode, or this cast throws
		// ClassCastException.
		Object object = ((DefaultMutableTreeNode)value).getUserObject();
		// A null collection turns highlighting off.
		if (specialObjects != null) {
			if (specialObjects.contains(object)) setForeground(specialColor);
		}
        setBackgroundSelectionColor(RGBColor.selection);
        return renderer;
	}
}
