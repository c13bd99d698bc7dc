/*
 * Prints summary counts over the gene data. main runs length, which totals the lengths in
 * geneLength.txt for genes outside the RetrieveVariations filter and counts the filtered genes.
 * run prints per-strain variant counts from MutationIntegrator.
 */
package rob.geno2pheno.finalRun;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.utilities.TextFileUtilities;

public class SummaryScript {

	
	String alignedGenomeGff = "genomeAligned.gff";
	String sourceFile = "genevariations9_a.txt";
	String dir = "/Users/analyst/Projects/Geno2pheno/essentialFiles/";
	
	public static void main(String[] args){
		new SummaryScript().length();
	}
	
	private void length(){
		String file = "geneLength.txt";
		String filterFile = "dubious_silenced_merged_deleted_ORFs.csv";
		String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
		List<String> lines = TextFileUtilities.loadFromFile(dir+file);
		Set<String> filter = RetrieveVariations.loadFilter(workdir+filterFile);
		

		int count = 0;
		int count2 = 0;
		for (String line:lines){
			String[] cells = line.split("\t");
			// Each line holds the gene, then its length in the second cell; filtered genes add
			// nothing to the total and are counted in count2 instead.
			if (!filter.contains(cells[0])){
				count+=Integer.parseInt(cells[1]);
			}else{
				count2++;
			}
		}
		System.out.println(count);
		System.out.println(count2);
	}
	
	/**
	 * Prints per strain the counts of non-synonymous SNPs, stops, indels and synonymous SNPs.
	 */
	private void run(){
		MutationIntegrator mi = new MutationIntegrator(dir+alignedGenomeGff, dir+sourceFile);
		for (Map.Entry<String, Map<String, GeneMutReport>> e : mi.getData().entrySet()){
			int ns = 0, stops = 0, indels = 0, syn = 0;
			for (GeneMutReport gmr : e.getValue().values()){
				ns += gmr.nsSNPs.size();
				stops += gmr.getStops().size();
				indels += gmr.indels.size();
				syn += gmr.getSynonymousSNPcount();
			}
			System.out.println(e.getKey()+"\t"+ns+"\t"+stops+"\t"+indels+"\t"+syn);
		}
	}
	
	
	
	
}
