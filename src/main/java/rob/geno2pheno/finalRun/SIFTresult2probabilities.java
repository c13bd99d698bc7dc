/*
 * Turns labelled SIFT results into the probability that a variant is functional for each score
 * bin, using Bayes' rule with prior pF. Each row gives an id, a functional flag and a score.
 * OldVariationEvaluator.transform maps the score to an integer, which is counted per class into
 * bins and normalised into P(bin|class). The posterior for each bin is printed with the raw
 * counts.
 */
package rob.geno2pheno.finalRun;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.OldVariationEvaluator;

public class SIFTresult2probabilities {
	String dir = "/Users/analyst/Projects/Geno2pheno/ScSNPtestset/output/";
	String datafile = "SIFT_results_2.txt";
	int bins = 9;
	double upperbound = 7;
	double lowerbound = -1;
	double outlier = -1;
	double pF = 0.28;

	public static void main(String[] args){
		new SIFTresult2probabilities().run();
	}
	
	private void run(){
		List<String> lines = TextFileUtilities.loadFromFile(dir+datafile);
		if (lines.get(0).contains("substitution"))lines.remove(0);
		Map<String,ObjectAndDoubleEntry<Boolean>> map = new HashMap<String,ObjectAndDoubleEntry<Boolean>>();
		
		for (String line:lines){
			String[] cells = line.split("\t");
			// Ids join the first two cells, so a repeated id keeps its last row; any flag other
			// than "false" counts as functional.
			String id = cells[0]+cells[1];
			Boolean b = true;
			if (cells[2].equalsIgnoreCase("false"))b=false;
			Double d = Double.parseDouble(cells[3]);
			map.put(id, new ObjectAndDoubleEntry<Boolean>(b,d));
		}
	
		double[] PSF = new double[bins];//Probability of finding a SIFT score given a functional variant exists
		double[] PSnF = new double[bins];//Probability of finding a SIFT score given a non functional variant exists
		

		int Functional = 0;
		int nonFunctional = 0;
		for (ObjectAndDoubleEntry<Boolean> entry:map.values()){
			int val = OldVariationEvaluator.transform(entry.value);
			if (entry.key){
				Functional++;
				// Binning: values at or below -1 go to the last bin (8), values above 7 share bin
				// 7 with 7 itself, and 0 to 7 use their own index.
				if (val<=lowerbound || val==outlier){
					System.out.println(val );//what are the outliers
					PSF[bins-1]++;
				}else if(val>upperbound){
					PSF[bins-2]++;	
				}else{
					PSF[val] ++;
				}
			}else{
				nonFunctional++;
				if (val<=lowerbound || val==outlier){
					PSnF[bins-1]++;
				}else if(val>upperbound){
					PSnF[bins-2]++;	
				}else{
					PSnF[val]++;
				}
			}
		}

		double[] PFS = new double[bins];
		double test = 0;
		for (int i=0;i<bins;i++){
			double fcount = PSF[i];
			double nfcount = PSnF[i];
			double sum = fcount+nfcount;
			PSF[i] /= Functional;
			PSnF[i] /= nonFunctional;
			// Posterior pF*P(S|F)/(pF*P(S|F)+(1-pF)*P(S|nF)): with P(S|F)=0.5 and P(S|nF)=0.1,
			// 0.14/(0.14+0.072) gives about 0.66. A bin empty in both classes gives 0/0, which is
			// NaN.
			PFS[i] =  pF*PSF[i]/(pF*PSF[i]+(1-pF)*PSnF[i]);
			System.out.println(i+"\t"+PFS[i]+"\t"+fcount+"\t"+nfcount+"\t"+sum);
		}
		System.out.println(test);
		
	}
	

}
