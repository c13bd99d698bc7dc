/*
 * Builds a gene-by-strain table of the predictor's scores and saves it as a tab-separated file.
 * The normalization and the static VariationEvaluator settings are set first because getScores
 * uses them.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class OutputScores {
	
	public static void main(String[] args) {
		Predictor p = new Predictor();
		p.normalization=10;
		VariationEvaluator.alleleFrequencyWeightingMethod=0;
		VariationEvaluator.alleleFrequencyThreshold=10;
		//make table with all scores
		Map<String, Map<String, Double>> scores = p.getScores();
		List<String> headers = new ArrayList<String>(scores.keySet());
		// The gene rows come from the first strain's map, so genes present only under other
		// strains are left out.
		List<String> genes = new ArrayList<String>(scores.entrySet().iterator().next().getValue().keySet());
		List <String> lines = new ArrayList <> (genes.size()+1);
		lines.add("genes\t"+StringUtilities.join(headers, "\t"));
		for (String gene:genes) {
			StringBuffer sb=new StringBuffer(gene);
			for (String strain:headers) {
				Double score=scores.get(strain).get(gene);
				sb.append("\t");
				// If a strain has no score for the gene, the null Double is written as the text
				// "null".
				sb.append(score);
			}
				lines.add(sb.toString());
		}
		p.stop();
		TextFileUtilities.saveToFile(lines, "/Users/researcher/Projects/Geno2pheno/finalRun/run/scoresGS3.txt");
		
	}
}
