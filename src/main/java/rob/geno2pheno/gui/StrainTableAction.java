/*
 * Menu action labelled "Show scores for geneset". It holds a strain, a set name, that set's
 * reports, the strain's score and gscores, and each time it fires it builds a new GeneSetTable
 * from them and passes it with the event to CooperationManager.exploreObject.
 */
package rob.geno2pheno.gui;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import org.telvilor.userinterface.cooperation.CooperationManager;

import rob.geno2pheno.finalRun.GeneMutReport;

public class StrainTableAction extends AbstractAction {
	String strain;
	private static final String name = "Show scores for geneset";
	List<GeneMutReport> geneset;
	private String setName;
	private Double score;
	private Map<String, Map<String, Double>> gscores;

	StrainTableAction(String strain, String setName, List<GeneMutReport> gmrs, Double score, Map<String,Map<String,Double>> gscores) {
		super(name);
		this.strain=strain;
		this.setName=setName;
		this.geneset=gmrs;
		this.score=score;
		this.gscores=gscores;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		GeneSetTable gst = new GeneSetTable(strain,setName,geneset,score,gscores);
		CooperationManager.exploreObject(event, gst);
	}

}
