/*
 * Gives a table row its value for each property column index.
 */
package org.telvilor.userinterface.models;

public interface Propertable {
	
	public Object getPropertyValue(int propertyIndex);

}
