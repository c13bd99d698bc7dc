/*
 * Table model with one row per strain key in scores, showing the strain name, its score and
 * whether it is in positives. Row order is fixed from the score map's keys at construction.
 * Right-clicking a single strain collects a GeneMutReport for each gene of the set from
 * MutationIntegrator, then opens a StraintablePopup carrying those reports, the set name, the
 * strain's score and gscores.
 */
package rob.geno2pheno.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

import org.telvilor.userinterface.models.ExtendedTableModel;

import rob.geno2pheno.finalRun.GeneMutReport;
import rob.geno2pheno.finalRun.MutationIntegrator;

public class StrainGeneGroupTableModel extends ExtendedTableModel{

	private Map<String, Double> scores;
	private Set<String> positives;
	private ArrayList<String> order;
	private String condition;
	private Set<String> genes;
	private String setname;
	private Map<String, Map<String, Double>> gscores;
	private MutationIntegrator mutationIntegrator;
	
	public StrainGeneGroupTableModel(Map<String, Map<String, Double>> gscores, Map<String, Double> scores,
			Set<String> positives, MutationIntegrator mi, Set<String> genes, String condition, String setname) {
		this.genes=genes;
		this.condition = condition;
		this.setname = setname;
		this.gscores = gscores;
		this.mutationIntegrator = mi;
		this.scores=scores;
		this.positives=positives;
		// Rows follow this snapshot of the keys, and getRowCount uses its size.
		order = new ArrayList<String>(scores.keySet());
	}

	@Override
	public JPopupMenu getPopupMenuForObjects(List objects) {
		if ( objects.size() == 1 ) {
			String strain = (String) objects.get(0);
			List<GeneMutReport> gmrs = new ArrayList<GeneMutReport>();
			for(String gene: genes) {
				GeneMutReport gmr = mutationIntegrator.getGeneMutReport(gene,strain);
				// Genes with no report for this strain are skipped, so the gene set table lists
				// only genes that have one.
				if(gmr!=null) {
					gmrs.add(gmr);
				}
			}
			return new StraintablePopup(strain,setname,gmrs,scores.get(strain),gscores);
		}
		return null;
	}
	
	/**
	 * Every cell is read-only.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	public Object getObjectForRow(int row) {
		return order.get(row);
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case 0: return String.class;
		case 1: return Double.class;
		case 2: return Boolean.class;
		}
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch(column) {
		case 0: return "Strain";
		case 1: return "Score";
		case 2: return "Positive?";
		}
		return "";
	}

	@Override
	public int getRowCount() {
		return order.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		switch(column) {
		case 0:return order.get(row);
		case 1:return scores.get(order.get(row));
		// Column 2 is true only when the strain is in the positives set.
		case 2: return positives.contains(order.get(row));
		}
		return "";
	}
}
