/*
 * Pairs a column header name with its cell value class.
 */
package org.telvilor.userinterface.models;

public class Property {

	String name;
	Class propertyClass;
	
	public Property(String name, Class propertyClass){
		this.name=name;
		this.propertyClass=propertyClass;
		
		
	}

}
