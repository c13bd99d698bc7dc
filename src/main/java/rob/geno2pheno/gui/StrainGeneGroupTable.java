/*
 * Panel for one condition and gene set. The top panel shows the set name, the condition and the
 * AUC of the strain scores measured against the positive strains. Below it, a sortable table lists
 * each strain with its score and a positive flag. Both the panel and the table pane are named
 * after the condition.
 */
package rob.geno2pheno.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.userinterface.components.SortingTable;

import rob.geno2pheno.finalRun.MutationIntegrator;

public class StrainGeneGroupTable extends JPanel {

	public StrainGeneGroupTable(Map<String, Map<String, Double>> gscores, Map<String, Double> scores, 
			Set<String> positives, MutationIntegrator mi, Set<String> genes, String condition, String setname) {
		this.setName(condition);
		JSplitPane splitPanel = new JSplitPane();
		splitPanel.setOrientation( JSplitPane.VERTICAL_SPLIT );
		splitPanel.setTopComponent( createTopPanel(setname, condition, positives, scores) );
		splitPanel.setBottomComponent( createTable(gscores, scores, positives, mi, genes, condition, setname) );
		// A resize weight of 1 gives all extra height to the top component when the split is
		// resized.
		splitPanel.setResizeWeight( 1 );
		splitPanel.setContinuousLayout( true );
		add(splitPanel);
	}



	private Component createTopPanel(String setname, String condition, Set<String> positives, Map<String, Double> strainScores) {
		TopPanel p = new TopPanel();
		JLabel geneset = new JLabel("Geneset");
		JTextField genesetName = new JTextField(setname);
		JLabel conditionL = new JLabel("Condition");
		JTextField conditionName = new JTextField(condition);
		// classify may return null, in which case the AUC field shows "-" rather than a number.
		ClassificationResultEvaluator cre = G2Ppanel.classify(positives, strainScores);
		JLabel AUCLabel = new JLabel("AUC");
		JTextField AUC;
		if (cre != null) {
			AUC = new JTextField(Double.toString(cre.calculateAUC()));
		} else {
			AUC = new JTextField("-");
		}
		// The fields form a chain: set name first, condition south of it, AUC south of that, each
		// with its label to the left.
		p.addFirst(genesetName);
		p.pegToTheLeft(geneset, genesetName);
		p.pegToTheSouth(conditionName,genesetName);
		p.pegToTheLeft(conditionL, conditionName);
		p.pegToTheSouth(AUC,conditionName);
		p.pegToTheLeft(AUCLabel, AUC);
		
		return p;
	}



	private Component createTable(Map<String, Map<String, Double>> gscores,
			Map<String, Double> scores, Set<String> positives, MutationIntegrator mi, Set<String> genes, String condition, String setname) {
		SortingTable st = new SortingTable();
		final JScrollPane js = new JScrollPane(st);
		js.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		//add the table to the panel and set the panel properties
		JPanel tablePane = new JPanel(new GridLayout(1,1));
		tablePane.add(js);
		tablePane.setName(condition);
		StrainGeneGroupTableModel m = new StrainGeneGroupTableModel(gscores,scores,positives, mi,genes, condition, setname);
		st.setModel(m);
		// The table starts sorted on column 1, the Score column.
		st.sortOnColumn(1, true);
		st.setToolTipText("Use right mouse button for additional options");
		return tablePane;	
	}
}
