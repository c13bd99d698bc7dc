/*
 * Loads strain coverage and a list of excluded genes, then drops fixed or low-coverage strains and
 * those genes from mutation data. run2 then prints, for each remaining strain, how many genes
 * carry at least one nonsynonymous SNP. run prints each condition's gene sets next to their
 * intersection with a list of mutated genes. parse writes a gene filter set out one entry per
 * line.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.SomeScripting;

public class MutatedGenes {

	//strains excluded from all analyses
	private HashSet<String> strainFilter;
	public static void main(String[] args) {
		new MutatedGenes().run2();
	}
	
	private String coverageFilename = "supTable2_coverage.txt";
	
	String dir = "/Users/researcher/Projects/Geno2pheno/essentialFiles/";
	private Map<String, Double> coverage;

	String filter = "filtered.txt";

	private HashSet<String> filteredGenes;
	public MutatedGenes() {
		strainFilter = new HashSet<>();
		strainFilter.add("YJM789");
		strainFilter.add("RM11.1A");
		strainFilter.add("MRCA");
		strainFilter.add("ref");
		strainFilter.add("S288C");
		strainFilter.add("UWOPS05.227.2");
		strainFilter.add("UWOPS05.217.3");
		// Coverage must be loaded here because filter reads it for every strain.
		coverage  = getCoverage(dir+coverageFilename);
		filteredGenes = new HashSet<>(TextFileUtilities.loadFromFile(dir+filter));
	}
	
	private void run2() {
		String sourceFile = "genevariations9_a.txt";
		
		
		MutationIntegrator mutationIntegrator = new MutationIntegrator(dir+sourceFile);
		Map<String, Map<String, GeneMutReport>> var = filterLowCoverage(mutationIntegrator.getData());
		
		for (Map.Entry<String, Map<String, GeneMutReport>> e : var.entrySet()) {
			int count = 0;
			for (Map.Entry<String, GeneMutReport> e2 : e.getValue().entrySet()) {
				if (e2.getValue().nsSNPs.size() > 0) {
					count++;
				}
			}
			System.out.println(e.getKey()+"\t"+count);
		}
	}
	
	
	/**
	 * Skips the header line, then maps the strain name parsed from the first column to the value
	 * in the ninth column as a double.
	 */
	public static Map<String, Double> getCoverage(String filename) {
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		lines.remove(0);
		Map<String, Double> result = new HashMap<>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			String strain = SequenceManager.parseStrainName(cells[0]);
			Double placedReads = Double.parseDouble(cells[8]);
			result.put(strain, placedReads);
		}
		return result;
	}	
	
	public Map<String, Map<String, GeneMutReport>> filterLowCoverage(
			Map<String, Map<String, GeneMutReport>> data) {
		
		Iterator<String> it = data.keySet().iterator();
		while (it.hasNext()){
			String key = it.next();
			if (filter(key)) {
				it.remove();
			}
		}
		for (Map<String, GeneMutReport> map : data.values()) {
			// Removing from keySet also removes the matching entries from the strain's gene map.
			map.keySet().removeAll(filteredGenes);
		}
		return data;
	}

	/**
	 * Returns true, meaning the strain is excluded, when the strain is in strainFilter or its
	 * coverage is below 75. For example, coverage 74.9 is excluded and 75 is kept.
	 */
	public boolean filter(String strain) {
		if (!strainFilter.contains(strain) && !(coverage.get(strain) < 75)) {
			return false;
		}
		return true;
	}



	/**
	 * Loads the filter set from the CSV file and writes its entries one per line, in the set's
	 * iteration order.
	 */
	private void parse() {
		String filter = "/Users/researcher/Projects/Geno2pheno/finalRun/dubious_silenced_merged_deleted_ORFs.csv";
		Set<String> set = SomeScripting.loadFilter(filter);
		List<String> lines = new ArrayList<>();
		for (String e : set) {
			lines.add(e);			
		}
		TextFileUtilities.saveToFile(lines, "/Users/researcher/Projects/Geno2pheno/finalRun/filtered_t.txt");		
	}

	private void run() {
		Set<String> mutated = new HashSet<>(TextFileUtilities.loadFromFile("/Users/researcher/Projects/Geno2pheno/finalRun/mutated.txt"));

		Predictor predictor = new Predictor();
		//all conditions
		for (String condition : predictor.opm.getPhenotypes()) {
			Map<String, Set<String>> sets = predictor.retrieveGenesets(condition);
			if (sets!= null) {
				for (Map.Entry<String, Set<String>> set : sets.entrySet()) {
					// Only sets at or above minGeneSetSize are printed, each with its members and
					// their overlap with the mutated genes.
					if (set.getValue().size() >= predictor.minGeneSetSize) {
						Set<String> i = SetUtilities.Intersection(set.getValue(), mutated);
						System.out.println(condition+"\t"+set.getKey()+"\t"+set.getValue()+"\t"+i);
					}
				}
			}
		}
	}
	
}
