/*
 * Popup menu holding a single StrainTableAction built from the constructor's arguments.
 */
package rob.geno2pheno.gui;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

import rob.geno2pheno.finalRun.GeneMutReport;

public class StraintablePopup extends JPopupMenu{
	
	private String strain;
	private Set<String> geneset;

	public StraintablePopup(String strain,String setName, List<GeneMutReport> gmrs, Double score, Map<String,Map<String,Double>> gscores) {
		add( new StrainTableAction(strain, setName, gmrs, score, gscores) );
	}
}
