/*
 * Writes a gene-by-strain table where each cell is the product of the indel score and the SNP
 * score for that gene in that strain. Gene names come from the second column of a tab-separated
 * file, and strains come from the StrainSorter. The table has one header row.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.finalRun.GeneMutReport;

public class ErrorRateForAListOfGenes {
	String file = "/Users/user/Projects/Geno2pheno/partner/TF.txt";
	String out = "/Users/user/Projects/Geno2pheno/partner/TFoutComb.txt";

	public static void main(String[] args) {
		new ErrorRateForAListOfGenes().run();
		
	}

	private void run() {
		ss = new StrainSorter();
		ss.setCoverageMinimum(0);
		List<String> names = loadFile();
		List<String> result = new ArrayList<String>();
		List<String> strains = ss.opm.getStrains();
		String header = "gene\t" +StringUtilities.join(strains, "\t");
		result.add(header);
		for (String geneName: names){
			StringBuffer sb = new StringBuffer(geneName);
			for (String strainName: strains){
				GeneMutReport gmr = ss.mutationIntegrator.getGeneMutReport(geneName, strainName);
				sb.append("\t");
				sb.append(gmr.calculateIndelScore()*gmr.calculateSNPScore());
				
			}
			result.add(sb.toString());
		}
		TextFileUtilities.saveToFile(result, out);
	}

	private List<String> loadFile() {
		List<String> lines =TextFileUtilities.loadFromFile(file);
		List<String> result = new ArrayList<String>();
		// Drops the header line. Every remaining line needs at least two cells.
		lines.remove(0);
		for (String line: lines){
			// Strips double quotes before splitting, so "abc" becomes abc.
			line = line.replaceAll("\"", "");
			String[] cells = line.split("\t");
			result.add(cells[1]);	
		}
		return result;
	}
	private StrainSorter ss;
}
