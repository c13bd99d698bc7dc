/*
 * Shows a Swing window where the user types a strain and a gene, presses show, and sees that
 * pair's mutation report in a sortable table, with two scores written into the p(no LOF) fields.
 * run builds the frame and registers this instance as the button's listener. actionPerformed then
 * asks the shared MutationIntegrator for a GeneMutReport and, when one comes back, swaps in a new
 * table model. The text fields and table are instance fields because both methods use them, so run
 * must finish before any click is handled.
 */
package rob.geno2pheno;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.telvilor.userinterface.components.SortingTable;

import rob.geno2pheno.finalRun.GeneMutReport;
import rob.geno2pheno.finalRun.MutationIntegrator;
import rob.geno2pheno.gui.GeneMutReportTableModel;

public class MutationFilterer implements ActionListener {
	String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	String dataDirectory ="/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff ="/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	
	String outputFile = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/MutPerGene_SIFT_psi2.txt";
	String repSeekFile = "/data/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
	String uniRepeatFile = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/repeats.txt";

	/**
	 * Action command that ties the show button to the branch in actionPerformed; both places must
	 * use this same string.
	 */
	private String SHOW = "show mutations";
	private SortingTable st;
	/**
	 * Created together with the instance, before the window exists, and reused for every click.
	 */
	private MutationIntegrator mf = new MutationIntegrator();
    /**
     * The two pNoLOF fields act as outputs: actionPerformed overwrites whatever is typed in them.
     */
    private JTextField strain, gene, pNoLOFSNP, pNoLOFIndel;

	public static void main(String[] args) {
		new MutationFilterer().run();
	}
	
	private void run(){
		JFrame frame = new JFrame("MutationFilterer");
        frame.setMinimumSize(new Dimension(500, 500));
        frame.setLocationRelativeTo(null);
        JButton showButton = new JButton("show");
        showButton.setActionCommand(SHOW);
        
        JPanel enter = new JPanel();
        enter.setLayout(new GridLayout(0,2));
        JLabel strainLabel = new JLabel("Strain:");
        strain = new JTextField("");
        JLabel geneLabel = new JLabel("Gene:");
        gene = new JTextField("");
        JLabel errorChanceLabel = new JLabel("p(no LOF SNP):");
        pNoLOFSNP = new JTextField("");
        JLabel errorChanceLabelINDEL = new JLabel("p(no LOF indel):");
        pNoLOFIndel = new JTextField("");
        
        enter.add(strainLabel);
        enter.add(strain);
        enter.add(geneLabel);
        enter.add(gene);
        enter.add(showButton);enter.add(new JPanel());
        enter.add(errorChanceLabel);enter.add(pNoLOFSNP);
        enter.add(errorChanceLabelINDEL);enter.add(pNoLOFIndel);
		frame.setLayout(new BorderLayout());
		frame.add(enter,BorderLayout.NORTH);
		JTextArea ja = new JTextArea("");
        st = new SortingTable();
        ja.setColumns(100);
        ja.setRows(10);
        JScrollPane js = new JScrollPane(st);
        js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
    	JPanel tablePane = new JPanel(new GridLayout(1, 1));
    	tablePane.add(js);
        
		frame.add(tablePane,BorderLayout.CENTER);

		frame.setVisible(true);
		// Registered last, after every field that actionPerformed reads has been assigned.
		showButton.addActionListener(this);
	}

	
	MutationFilterer(){

		
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals(SHOW)){
			String geneName = gene.getText();
			String strainName = strain.getText();
			// A null report leaves the table and both score fields showing their previous values.
			GeneMutReport gmr = mf.getGeneMutReport(geneName,strainName);
			if(gmr!= null){
				
				st.setModel(new GeneMutReportTableModel(gmr));
				// Scores are shown as Double.toString text, so 0.5 appears as "0.5".
				pNoLOFIndel.setText(Double.toString(gmr.calculateIndelScore()));
				pNoLOFSNP.setText(Double.toString(gmr.calculateSNPScore()));
			}
		}
	}
}
