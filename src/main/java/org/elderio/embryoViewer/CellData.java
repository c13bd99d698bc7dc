/*
 * Carries one integer weight, starting at 1, and reports it as text; the constructor stores
 * nothing.
 */
package org.elderio.embryoViewer;

import org.elderio.lineaging.Nucleus;

public class CellData {

	public int iRweight = 1;
	
	private final static double NOMINALSIZE = 40;

	public CellData(Nucleus sn) {
	
		
	}
	
	@Override
	public String toString() {
		 // A fresh instance prints "CellData: 1".
		 return "CellData: " + iRweight;
		
	}
	
}
