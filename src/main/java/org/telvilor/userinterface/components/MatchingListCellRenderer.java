/*
 * Renders table cells as formatted text: positive values below 0.0001 in scientific notation,
 * Integer values as plain digits, and other numbers with at most four decimals. In model column 3,
 * an unselected cell whose integer value falls below the threshold gets a light blue background.
 */
package org.telvilor.userinterface.components;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MatchingListCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5733450313633416468L;
	
	private int threshold = -1;// -1 disables threshold highlighting
	
	public MatchingListCellRenderer(){
		super();
		numberFormatdecimal.setMaximumFractionDigits(4);
		numberFormatScientific = new DecimalFormat("0.000E0");
	}
	
	public void setThreshold(int t){
		this.threshold = t;
	}
	
	@Override 
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Formatting happens before the threshold test, which parses the formatted text. Column 3
		// must therefore hold Integer values when a threshold is set.
		value = value==null?"":format(value);
		super.setBackground(Color.WHITE);
		
		// only change the background of the rating columns:
		if(table.convertColumnIndexToModel(column) == 3) {
			if (isSelected) {
				super.setBackground(table.getSelectionBackground());
			} else {
				if (threshold != -1 && Integer.parseInt((String)value) < threshold) { 
					super.setBackground(background);
				}
			}
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}  

	private Color background = new Color(221, 235, 255);
	private DecimalFormat numberFormatScientific;
	private NumberFormat numberFormatdecimal = NumberFormat.getNumberInstance();

	private String format(Object aValue) {
		if (aValue instanceof Float) {
			Float f = (Float) aValue;
			// For example, 0.00001234 becomes 1.234E-5.
			if ((f.floatValue() < 0.0001) && (f > 0)) return numberFormatScientific.format(f);
		}

		if (aValue instanceof Double) {
			Double f = (Double) aValue;
			if ((f < 0.0001) && (f > 0)) return numberFormatScientific.format(f);
		}
				
		if (aValue instanceof Integer) {
			Integer f = (Integer) aValue;
			return f.toString();
		}
		// Larger floats and doubles end up here; in an English locale, 3.14159 gives 3.1416.
		return numberFormatdecimal.format(aValue);
	}
}
