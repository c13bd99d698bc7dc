/*
 * Tree node labelled with its semantic type's name, or with the user object's string for any other
 * object, that keeps its children sorted when they are added.
 */
package org.telvilor.userinterface.components;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.telvilor.semanticnetwork.SemanticType;

public class SemanticTypeTreeNode extends DefaultMutableTreeNode {
	public String toString() {
		if (userObject instanceof SemanticType) {
			SemanticType semanticType = (SemanticType) userObject;
			return semanticType.getName();
		}
		return String.valueOf(userObject);
	}
	
	// Keeps the children sorted case-insensitively by their labels
	public void add(MutableTreeNode newChild) {
		// The position comes from the child's label, so its user object must be set before add is
		// called.
		insert(newChild, binarySearch(newChild));
	}
	
	/**
	 * Lower-bound search that returns the first index whose label is not less than the new one,
	 * ignoring case, so a new node goes before existing nodes with an equal label. For example,
	 * with children a and c, adding B gives index 1.
	 */
	private int binarySearch(Object o) {
		String name = o.toString();
		
		int bottom = 0;
		int top = getChildCount();
		int middle = 0;

		while (bottom < top) {
			middle = (bottom + top) / 2;
			if (String.CASE_INSENSITIVE_ORDER.compare(name, getChildAt(middle).toString()) > 0)
				bottom = middle + 1;
			else
				top = middle;
		}

		return bottom;
	}
}
