/*
 * Measures how the stop and substitution variants found in phenotype gene sets relate to gene
 * borders and to an external test set. Both routines build the union of all genes in the gene sets
 * retrieved for every phenotype in ourPhenoData. They then merge the variant strings for those
 * genes from every entry of getVariants into one set per gene. main runs only getBorderStops,
 * which lists stops near gene ends; run compares substitutions against the test set file.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class OverlapWithTestSet {
	public static void main(String[] args) {
		new OverlapWithTestSet().getBorderStops();
	}
private void getBorderStops () {


	Predictor p = new Predictor();
	p.initializeFinalSettings();
	
	List <String> phenotypes = new ArrayList<>(p.ourPhenoData.keySet());
	Map<String, Map<String, Set<String>>> genesets = p.retrieveGenesets(phenotypes);
	//make a list of all genes to evaluate:
	Set <String> genes = new HashSet <>();
	for (Map <String,Set<String>> e:genesets.values()){
		for (Set <String> set:e.values()){
			genes.addAll(set);
		}
	}

	//get al variants
	Map<String, Set<String>> evaluatedVariants = new HashMap<>();
	Map<String, Map<String, GeneMutReport>> var = p.getVariants();
	for (Entry <String, Map <String,GeneMutReport>> e :var.entrySet()) {
		//take only genes in the geneset:
		for (Entry <String, GeneMutReport> e2: e.getValue().entrySet()) {
			if (genes.contains(e2.getKey())) {
				//add all the not yet present stops:
				Set <String> vars = evaluatedVariants.get(e2.getKey());
				if (vars==null){
					vars = new HashSet <> ();
					evaluatedVariants.put(e2.getKey(), vars);
				} 

				// Stops are kept as tab-separated strings, and a set merges identical strings
				// reported by several entries.
				vars.addAll(e2.getValue().getStops());
			}
		}	
	}

	// Only total is accumulated in this routine, so testSize and overlap print as 0.
	int total=0;
	int testSize=0;
	int overlap=0;
	int borderSize=16;
	for (Entry <String, Set<String>> e:evaluatedVariants.entrySet()){
		total+=e.getValue().size();
		if (e.getValue().size()>0){
			for (String stop:e.getValue()){
				String [] cells=stop.split("\t");
				//check whether it is on the border:
				Integer relativeLocation=Integer.parseInt(cells[7]);
				Integer geneLength=Integer.parseInt(cells[8]);
				// A stop is skipped when it lies more than 3*borderSize = 48 from both ends. With
				// length 1000, location 30 is printed, and location 500 is skipped because 500 >
				// 48 and 500 > 48.
				if ((relativeLocation.intValue()>3*borderSize) && ((geneLength.intValue() -relativeLocation.intValue())>3*borderSize))continue;
				System.out.println("STOP!!\t"+relativeLocation+"\t"+geneLength+"\t"+e.getKey());
			}
		}
		
	}
	
	
	System.out.println(total +"\t" + testSize +"\t"+overlap);
	p.stop();
	
}
private void run () {
	
	List <String> lines = TextFileUtilities.loadFromFile("/Users/researcher/Projects/Geno2pheno/ScSNPtestset/AnnotatedTestSet.txt");
	Map <String, Set<String>> testset = new HashMap <> ();
	for (String line:lines){
		String [] cells= line.split("\t");
		//skip entries from the LitiEssential source:
		if (!cells[3].equals("LitiEssential")){
			Set <String> set = testset.get(cells[0]);
			if (set==null){
				set=new HashSet <> ();
				testset.put(cells[0], set);
			}	
			set.add(cells[1]);
		}
	}
	
	
	Predictor p = new Predictor();
	p.initializeFinalSettings();
	// Unlike getBorderStops, this routine loads the predictor data before it reads the phenotypes.
	p.initializeData();
	List <String> phenotypes = new ArrayList<>(p.ourPhenoData.keySet());
	Map<String, Map<String, Set<String>>> genesets = p.retrieveGenesets(phenotypes);
	//make a list of all genes to evaluate:
	Set <String> genes = new HashSet <>();
	for (Map <String,Set<String>> e:genesets.values()){
		for (Set <String> set:e.values()){
			genes.addAll(set);
		}
	}

		//get al variants
		Map<String, Set<String>> evaluatedVariants = new HashMap<>();
		Map<String, Map<String, GeneMutReport>> var = p.getVariants();
		for (Entry <String, Map <String,GeneMutReport>> e :var.entrySet()) {
			//take only genes in the geneset:
			for (Entry <String, GeneMutReport> e2: e.getValue().entrySet()) {
				if (genes.contains(e2.getKey())) {
					//add all the not yet present mutations:
					Set <String> vars = evaluatedVariants.get(e2.getKey());
					if (vars==null){
						vars = new HashSet <> ();
						evaluatedVariants.put(e2.getKey(), vars);
					} 

					vars.addAll(e2.getValue().getSubstitutions());
				}
			}	
		}
		
		// The test set is limited to genes in the gene sets, so testSize counts only genes that
		// could overlap.
		testset.keySet().retainAll(genes);
		
		int total=0;
		int testSize=0;
		int overlap=0;
		for (Entry <String, Set<String>> e:evaluatedVariants.entrySet()){
			total+=e.getValue().size();
			// testSize and overlap grow only for genes that also have variant entries. overlap
			// counts the substitution strings that are identical in both sets.
			if (testset.containsKey(e.getKey())){
				Set <String> set=testset.get(e.getKey()); 
				testSize+=set.size();
				overlap+=SetUtilities.sizeOfIntersectionSet(set, e.getValue());
			}
			
		}
		
		
		System.out.println(total +"\t" + testSize +"\t"+overlap);
	p.stop();
	
}
}
