/*
 * Panel for one strain within one gene set. The top panel stacks the strain, the set name and the
 * set score in text fields. Below it is a sortable table of the set's gene reports, with
 * normalized scores taken from gscores for this strain.
 */
package rob.geno2pheno.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.telvilor.userinterface.components.SortingTable;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GeneSetTable extends JPanel {

	private List<GeneMutReport> gmrs;
	private JSplitPane split;
	private String strain;
	private String setName;
	private Double score;
	private Map<String,Map<String,Double>> gscores;

	GeneSetTable(String strain, String setName, List<GeneMutReport> gmrs, Double score, Map<String,Map<String,Double>> gscores) {
		this.gmrs=gmrs;
		this.strain = strain;
		this.setName=setName;
		this.score=score;
		this.gscores=gscores;
		// Every field is assigned before getTopPane and getTable run, because both read them.
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		add(split);
		split.add(getTopPane());
		split.add(getTable(),"bottom");
	}

	private Component getTopPane() {
		TopPanel tp = new TopPanel();
		JLabel strainL = new JLabel("Strain");
		JTextField strainF = new JTextField(strain);
		tp.addFirst(strainF);
		tp.pegToTheLeft(strainL, strainF);
		JLabel setL = new JLabel("Geneset");
		JTextField setF = new JTextField(setName);
		// Each new field is placed south of the previous one and its label to its left, giving
		// three stacked rows.
		tp.pegToTheSouth(setF,strainF);
		tp.pegToTheLeft(setL, setF);
		JLabel scoreL = new JLabel("Score");
		// Double.toString unboxes score, so a null score throws NullPointerException here.
		JTextField scoreF = new JTextField(Double.toString(score));
		tp.pegToTheSouth(scoreF,setF);
		tp.pegToTheLeft(scoreL, scoreF);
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
		tablePane.setName(strain);
		// Passes the gene-to-normalized-score map for this strain, which column 4 of the model
		// looks up by gene name.
		st.setModel( new GeneSetTableModel( gmrs, gscores.get(strain) ) );
		return tablePane;
	}
	
	public String toString(){
		return strain;
	}
}
