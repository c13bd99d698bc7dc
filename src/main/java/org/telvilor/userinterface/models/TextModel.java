/*
 * Supplies label and hint text for objects and reports changes.
 */
package org.telvilor.userinterface.models;

public interface TextModel extends ChangingModel{

	public String getTextForObject(Object object);
	public String getHintTextForObject(Object object);
	
}
