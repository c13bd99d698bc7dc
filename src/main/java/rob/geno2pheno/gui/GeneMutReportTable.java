/*
 * Shows one GeneMutReport as a vertically split panel named gene and strain joined by "|". The top
 * lists the gene name, strain, SNP score and indel score in labelled text fields. The bottom shows
 * a SortingTable whose model is a GeneMutReportTableModel for the same report.
 */
package rob.geno2pheno.gui;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.telvilor.userinterface.components.SortingTable;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GeneMutReportTable extends JPanel {

	private JSplitPane split;
	private GeneMutReport gmr;

	public GeneMutReportTable(GeneMutReport gmr) {
		setName(gmr.genename + "|" + gmr.strain);
		this.gmr = gmr;
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		this.add(split);
		// The first add fills the top position of the empty split pane; the second is placed at
		// the bottom explicitly.
		split.add(getTopPane());
		split.add(getTable(), JSplitPane.BOTTOM);
	}

	private Component getTable() {

		SortingTable st = new SortingTable();		
		JScrollPane js = new JScrollPane(st);
		js.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		js.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		JPanel tablePane = new JPanel(new GridLayout(1, 1));
		tablePane.add(js);
		st.setModel(new GeneMutReportTableModel(gmr));

		return tablePane;
	}

	private Component getTopPane() {

		// Each field is placed below the previous one with its label to its left, and the scores
		// are computed from the report when the pane is built.
		TopPanel tp = new TopPanel();
		JLabel geneL = new JLabel("Gene");
		JTextField geneF = new JTextField(gmr.genename); 
		tp.addFirst(geneF);
		tp.pegToTheLeft(geneL, geneF);
		
		JLabel strainL = new JLabel("Strain");
		JTextField strainF = new JTextField(gmr.strain); 
		tp.pegToTheSouth(strainF, geneF);
		tp.pegToTheLeft(strainL, strainF);
		
		JLabel snpL = new JLabel("SNP score");
		JTextField snpF = new JTextField(Double.toString(gmr.calculateSNPScore()));
		tp.pegToTheSouth(snpF, strainF);
		tp.pegToTheLeft(snpL, snpF);
		
		JLabel scoreL = new JLabel("Indel Score");
		JTextField scoreF = new JTextField(Double.toString(gmr.calculateIndelScore()));
		tp.pegToTheSouth(scoreF, snpF);
		tp.pegToTheLeft(scoreL, scoreF);
		
		return tp;
	}

}
