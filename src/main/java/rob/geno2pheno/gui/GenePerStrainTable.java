/*
 * Panel for one gene across strains. A vertical split holds a top panel showing the gene name and,
 * below it, a sortable table whose model is built from the strain-to-report map.
 */
package rob.geno2pheno.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.telvilor.userinterface.components.SortingTable;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GenePerStrainTable extends JPanel {

	private Map<String, GeneMutReport> gmrs;
	private JSplitPane split;
	private String gene;
	private String setName;
	private Double score;

	GenePerStrainTable(String gene, Map<String, GeneMutReport> gmrs) {
		// gmrs and gene must be set before getTopPane and getTable run, because both read them.
		this.gmrs=gmrs;
		this.gene = gene;
		
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		add(split);
		split.add(getTopPane());
		split.add(getTable(),"bottom");
	}

	private Component getTopPane() {
		TopPanel tp = new TopPanel();
		JLabel strainL = new JLabel("Gene");
		JTextField strainF = new JTextField(gene);
		tp.addFirst(strainF);
		tp.pegToTheLeft(strainL, strainF);
		return tp;
	}

	private Component getTable() {
		SortingTable st = new SortingTable();
		final JScrollPane js = new JScrollPane(st);
		js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		//add the table to the panel and set the panel properties
		JPanel tablePane = new JPanel(new GridLayout(1,1));
		tablePane.add(js);
		tablePane.setName(gene);
		// One row per strain in gmrs, through GenePerStrainTableModel.
		st.setModel( new GenePerStrainTableModel(gmrs) );
		return tablePane;
	}
	
	public String toString(){
		return gene;
	}
}
