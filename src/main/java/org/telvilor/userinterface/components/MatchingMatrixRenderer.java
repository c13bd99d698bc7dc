/*
 * Draws the cells of a matching matrix table, with rows for matched concepts and columns for
 * queried concepts. Column 0 holds labels: two fixed header rows, then the term of each matched
 * concept. Other cells show their formatted value. Body cells are coloured by the cooccurrence
 * count of their column and row concept, scaled against the threshold. Header and label cells use
 * a background built from the queried concept set, rebuilt only when that set object changes. The
 * inner cache turns a concept ID into the IDs paired with it in the cooccurrence store.
 */
package org.telvilor.userinterface.components;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.telvilor.storecaching.StoreMapCaching;

import org.telvilor.applications.anni.AbstractMatchedConceptSet;
import org.telvilor.applications.anni.MatchedConceptSet;
import org.telvilor.applications.anni.QueriedConceptSet;
import org.telvilor.collections.IntegerPair;
import org.telvilor.applications.anni.RMICooccurrence;

public class MatchingMatrixRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = -8979085392327801182L;
	
	/**
	 * Source of the row concept list and of the queried concept set used for labels and
	 * backgrounds.
	 */
	private AbstractMatchedConceptSet matchedConceptSet;
	/**
	 * Passed to MappingViewPanel.getConceptColor with each positive count; stays 0 until
	 * setThreshold is called.
	 */
	private int threshold;
	private RMICooccurrence cooccurrence;
	/**
	 * Column concept IDs, in table column order starting at table column 1.
	 */
	private List<Integer> columnConceptIDs;
	
	// Per column concept, the IDs of the other concepts that cooccur with it
	private class Cache extends StoreMapCaching<Integer, List<Integer>>
	{
		@Override
		protected List<Integer> getEntryFromStoreWithID(Integer ID)
		{
			// Both bounds share ID as the left value, so the range query asks only for pairs whose
			// left value is ID, from right value 0 up to Integer.MAX_VALUE.
			IntegerPair startID = new IntegerPair(ID, 0);
			IntegerPair endID = new IntegerPair(ID, Integer.MAX_VALUE);
			
			List<IntegerPair> otherConceptPairs = cooccurrence.getCooccurrence().keysInRange(startID, endID);
			
			List<Integer> result = new ArrayList<Integer>(otherConceptPairs.size());
			
			// Each matching pair contributes its right value, the other concept's ID, in the order
			// the store returned them.
			for (IntegerPair otherConceptPair : otherConceptPairs)
				result.add(otherConceptPair.right);
			
			return result;
		}

		@Override
		protected Map<Integer, List<Integer>> getEntriesFromStoreWithIDs(Collection<Integer> keys)
		{
			Map<Integer, List<Integer>> result = new HashMap<Integer, List<Integer>>();

			// Each key gets its own range query; no lookups are combined.
			for (Integer key : keys)
			{
				result.put(key, getEntryFromStoreWithID(key));
			}
			
			return result;
		}

		@Override
		protected void setEntryInStore(Integer ID, List<Integer> entry)
		{
			// Do nothing as entries are not cached in the store
		}

		@Override
		public int size()
		{
			return Integer.MAX_VALUE; // arbitrary large value
		}
	}
	
	private Cache cache;
	public MatchingMatrixRenderer(AbstractMatchedConceptSet aConceptSet)
	{
		matchedConceptSet = aConceptSet;
		// Read once here, so the renderer keeps these references even if the concept set later
		// changes its fields.
		cooccurrence = aConceptSet.cooccurrence;
		columnConceptIDs = aConceptSet.queriedConceptSet.getConceptList();
		cache = new Cache();
	}
	
	/**
	 * Last concept set whose background was built, paired with that background; both start null,
	 * so the first label cell builds it.
	 */
	private QueriedConceptSet queriedConceptSet;
	private Color background;
	
	public void setThreshold(int aThreshold)
	{
		threshold = aThreshold;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The superclass sets text, selection colours and focus border first; the code below then
		// overrides text, alignment and colours.
		Component cellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (column == 0)
		{
			if (row == 0)
				setText("Column concepts:");
			else if (row == 1)
				setText("Libraries:");
			else
			{
				// Rows from 2 map to matched concepts: table row 5 shows matched concept 3.
				Integer conceptID = matchedConceptSet.getConceptList().get(row - 2);
				setText(matchedConceptSet.queriedConceptSet.getConcept(conceptID).getTerm());
			}
			
			setHorizontalAlignment(JLabel.RIGHT);
		}
		else
		{
			setText(format(value));
			setHorizontalAlignment(JLabel.CENTER);
		}

		// Only body cells, past the two header rows and the label column, get cooccurrence
		// colouring; for example, table column 1 is column concept 0.
		if (row > 1 && column > 0)
		{
			Integer columnConceptID = columnConceptIDs.get(column - 1);
			Integer rowConceptID = matchedConceptSet.getConceptList().get(row - 2);
			int cooccurrence = getCooccurrence(columnConceptID, rowConceptID);
			
			// A positive count gets a colour scaled by the threshold; a count of zero or less
			// leaves the cell white with grey text.
			if (cooccurrence > 0)
			{
				cellRendererComponent.setBackground(MappingViewPanel.getConceptColor(cooccurrence, threshold));
				cellRendererComponent.setForeground(Color.black);
			}
			else
			{
				cellRendererComponent.setBackground(Color.white);
				cellRendererComponent.setForeground(Color.gray);
			}

			return cellRendererComponent;
		}
		else
			// header rows and row labels: background of the concept set
		{
			// Identity comparison, so the background is rebuilt only when a different set object
			// is assigned, not when the same set changes inside.
			if (queriedConceptSet != matchedConceptSet.queriedConceptSet)
			{
				queriedConceptSet = matchedConceptSet.queriedConceptSet;
				background = MatchedConceptSet.createBackground(queriedConceptSet);
			}

			{
				cellRendererComponent.setBackground(background);
				cellRendererComponent.setForeground(Color.black);
			}

			return cellRendererComponent;
		}
	}

	/**
	 * The Integer IDs from the lists are unboxed on the call, so a null ID would throw a
	 * NullPointerException.
	 */
	private int getCooccurrence(int columnConceptID, int rowConceptID)
	{
		return cooccurrence.getCooccurrence(new IntegerPair(columnConceptID, rowConceptID));
	}

	private DecimalFormat numberFormatScientific = new DecimalFormat();
	private NumberFormat numberFormatdecimal = NumberFormat.getInstance();
	
	private String format(Object nr) {
		// A Float equal to 1000000 is shown as an empty cell. equals is type-sensitive, so a
		// Double or Integer of the same value is not blanked, and a null value throws here.
		if (nr.equals(1000000f))
			return "";
		
		{
			String toReturn = null;

			{
				// Uses the default locale number format; a value that is not a Number makes format
				// throw IllegalArgumentException.
				toReturn = numberFormatdecimal.format(nr);
			}

			return toReturn;
		}
	}
}
