/*
 * Table model with one row per GeneMutReport in a gene set, showing SNP, indel, combined and
 * normalized scores. Selecting a single row offers a popup whose action opens a GeneMutReportTable
 * for that report through CooperationManager.
 */
package rob.geno2pheno.gui;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.telvilor.userinterface.cooperation.CooperationManager;
import org.telvilor.userinterface.models.ExtendedTableModel;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GeneSetTableModel extends ExtendedTableModel {

	private List<GeneMutReport> geneReports;
	private Map<String,Double> scores;

	public GeneSetTableModel(List<GeneMutReport> geneReports, Map<String,Double> map) {
		this.geneReports=geneReports;
		this.scores=map;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
		case 0: return String.class;
		case 1: return Double.class;
		case 2: return Double.class;
		case 3: return Double.class;
		case 4: return Double.class;
		}
		return String.class;
	}


	@Override
	public int getColumnCount() {
		return 5;
	}
	
	@Override
	public String getColumnName(int column) {
		switch(column) {
		case 0: return "gene";
		case 1: return "SNP";
		case 2: return "indel";
		case 3: return "combined";
		case 4: return "normalized";
		}
		return "";
	}


	@Override
	public int getRowCount() {
		return geneReports.size();
	}


	@Override
	public Object getValueAt(int row, int column) {
		switch(column) {
		case 0: return geneReports.get(row).genename;
		case 1: return geneReports.get(row).calculateSNPScore();
		case 2: return geneReports.get(row).calculateIndelScore();
		case 3: 
			GeneMutReport gmr = geneReports.get(row);
			// Combined is the indel score times the SNP score, computed fresh on each call.
			return gmr.calculateIndelScore()*gmr.calculateSNPScore();
		case 4:
			// The normalized score is looked up by gene name, and a gene missing from the map
			// shows 0.0.
			Double s = scores.get(geneReports.get(row).genename);
			if(s!=null)
				return s;
			else
				return 0.0d;
		}
		return "";
	}


	/**
	 * The row object is the report itself, which getPopupMenuForObjects casts back to
	 * GeneMutReport.
	 */
	public Object getObjectForRow(int row) {
		return geneReports.get(row);
	}
	
	public JPopupMenu getPopupMenuForObjects(List objects) {

		if ( objects.size() == 1 ) {
			GeneMutReport gmr = (GeneMutReport) objects.get(0);
			return new MutPopup(gmr);
		}
		return null;

	}
	
	private class MutPopup extends JPopupMenu { 

		public MutPopup( GeneMutReport gmr) {
			add( new MutAction(gmr) );
		}

	}
	
	private class MutAction extends AbstractAction {

		private GeneMutReport gmr;

		public MutAction(GeneMutReport gmr) {
			super("Show gene report");
			this.gmr=gmr;		
		}

		/**
		 * A new report table is built each time the action fires.
		 */
		public void actionPerformed(ActionEvent event) {
			GeneMutReportTable gmrt = new GeneMutReportTable(gmr);
			CooperationManager.exploreObject(event, gmrt);
		}
		
	}

}
