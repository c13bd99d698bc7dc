/*
 * Table model with one row per strain, showing that strain's GeneMutReport SNP score, indel score
 * and their product. Row order is fixed at construction by copying the map's keys into order, and
 * each row finds its report by key lookup. Right-clicking a single strain opens a GeneMutPopup for
 * its report.
 */
package rob.geno2pheno.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

import org.telvilor.userinterface.models.ExtendedTableModel;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GenePerStrainTableModel extends ExtendedTableModel {

	private Map<String, GeneMutReport> gmrs;
	private ArrayList<String> order;

	public GenePerStrainTableModel(Map<String, GeneMutReport> gmrs) {
		this.gmrs=gmrs;
		// getRowCount uses the map's size while rows index into this copy, so the map should keep
		// the same keys after construction.
		order=new ArrayList<String>(gmrs.keySet());
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case 0: return String.class;
		case 1: return Double.class;
		case 2: return Double.class;
		case 3: return Double.class;
		default: return null;
		}
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		switch(column) {
		case 0: return "Strain";
		case 1: return "SNP score";
		case 2: return "Indel score";
		case 3: return "combined";
		default: return null;
		}
	}

	@Override
	public int getRowCount() {
		return gmrs.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch(column) {
		case 0: return order.get(row);
		case 1: return gmrs.get(order.get(row)).calculateSNPScore();
		case 2: return gmrs.get(order.get(row)).calculateIndelScore();
		case 3: 
			GeneMutReport gmr = gmrs.get(order.get(row));
			// The combined score is the product, e.g. indel 0.5 and SNP 0.8 give 0.4.
			Double score = gmr.calculateIndelScore()*gmr.calculateSNPScore();
				return score;
		default: return null;
		}
	}
	
	/**
	 * The row object is the strain name, which getPopupMenuForObjects casts back to String.
	 */
	public Object getObjectForRow(int row) {
		return order.get(row);
	}

	public JPopupMenu getPopupMenuForObjects(List objects) {
		// A menu is built only when exactly one row is selected; any other count returns null.
		if ( objects.size() == 1 ) {
			String strain = (String) objects.get(0);
			return new GeneMutPopup(gmrs.get(strain));
		}
		return null;
	}


}
