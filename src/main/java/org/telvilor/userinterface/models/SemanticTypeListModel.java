/*
 * Sorted list that accepts only semantic types and throws a user error for anything else.
 */
package org.telvilor.userinterface.models;

import org.telvilor.semanticnetwork.SemanticType;

public class SemanticTypeListModel extends SortedListModel {

	public void addElement(Object object){
		if (!(object instanceof SemanticType)){
			throw new UserError("Cannot add elements of type "+object.getClass());
		}
		super.addElement(object);
	}
	
}
