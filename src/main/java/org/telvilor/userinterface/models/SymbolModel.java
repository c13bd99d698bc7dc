/*
 * Maps an object to a symbol code, circle or square, and reports changes.
 */
package org.telvilor.userinterface.models;

public interface SymbolModel extends ChangingModel {

	public static final int SYMBOL_CIRCLE=0;
	public static final int SYMBOL_SQUARE=1;
	
	public int getSymbolForObject(Object object);
	
}
