/*
 * Measures how well SIFT scores separate functional from non-functional amino-acid substitutions
 * in a yeast test set. runYeast groups the annotated substitutions by protein, runs SIFT on each
 * protein that has a FASTA file, keeps the scores that match a test substitution and copies its
 * functional flag onto them; print then writes the table and reports an AUC over score and flag.
 */
package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.TextFileUtilities;

import org.biojava.bio.symbol.AtomicSymbol;

public class RunSIFTEvaluation {

	String SNPFile = "/Users/analyst/Projects/Geno2pheno/ScSNPtestset/AnnotatedTestSet.txt";
	
	String outputDir =  "/Users/analyst/Projects/Geno2pheno/ScSNPtestset/output/";
	
	String swissprotFile = "/Users/analyst/Projects/Geno2pheno/SNPtestset/uniprot_sprot.fasta";
	
	String fastaFile = "/Users/analyst/Projects/Geno2pheno/ScSNPtestset/Scer.fasta";
	String resultFile = "SIFT_noEssentialsRerun.txt";
	
	String marcotte = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/phenotypes/";
	String SIFTdata = "/Users/analyst/Projects/Geno2pheno/alignedfastaSIFT/";
	String SIFTout = "/Users/analyst/Projects/Geno2pheno/SNPtestset/test/";
	private String outfile = "test.txt";
	private String plotFile = "test.png";
	
	public static void main(String[] args) {
		RunSIFTEvaluation rse = new RunSIFTEvaluation();
		rse.runYeast();
	}
	
	public void runYeast(){
		// SIFT on each test-set protein with a FASTA file SIFTdata/<protein>.fasta, against
		// swissprotFile; the test set's substitutions among the scores get its functional flag.
		Map<String, Set<AAsubstitution>> perProtein = new LoadAnnotatedSNPFile().getMutationsPerProtein(SNPFile);
		SIFTlauncher sl = new SIFTlauncher();
		List<SIFTresult> results = new ArrayList<SIFTresult>();
		for (Entry<String, Set<AAsubstitution>> e : perProtein.entrySet()) {
			String query = SIFTdata + e.getKey() + ".fasta";
			// A protein without a FASTA file and one for which SIFT gives null are both reported
			// and skipped.
			Set<SIFTresult> sift = new File(query).exists() ? sl.doPrediction(query, swissprotFile, SIFTout) : null;
			if (sift == null) {
				System.out.println("no SIFT scores for " + e.getKey());
				continue;
			}
			// Built per protein, so positions of different proteins never mix.
			Map<Integer, Map<AtomicSymbol, AAsubstitution>> index = index(e.getValue());
			for (SIFTresult r : sift) {
				// A score counts only if both its position and its replacement residue are among
				// this protein's test substitutions; the containsKey check avoids calling get on a
				// missing inner map.
				AAsubstitution aas = index.containsKey(r.relativeLocation) ? index.get(r.relativeLocation).get(r.replacement) : null;
				// The original residue must also agree, so a score at the right position and
				// replacement but with another reference residue is dropped.
				if (aas != null && aas.original == r.original) {
					// The flag is written onto the SIFT result itself, which print and the AUC
					// later read.
					r.functionalEffect = aas.functionalEffect;
					results.add(r);
				}
			}
		}
		print(results, "yeast test set");
	}
	
	public void run(){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getFastaSequences(String, Collection<String>) from the type FastaWrapper refers to the missing type Sequence\n\tAtomicSymbol cannot be resolved to a type\n\tThe method index(Set<AAsubstitution>) from the type RunSIFTEvaluation refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}

	private void print(List<SIFTresult> list, String title){
		// outputDir/resultFile: protein, substitution, functional, SIFT score, residues, prediction
		List<String> lines = new ArrayList<String>();
		lines.add("protein\tsubstitution\tfunctional\tSIFTscore\tuniqueAAs\tprediction");
		for (SIFTresult r : list)
			lines.add(r.identifier + "\t" + r.getDescription() + "\t" + r.functionalEffect + "\t" + r.SIFTscore + "\t" + r.uniqueAAs + "\t" + r.prediction);
		// The file is overwritten on each call.
		TextFileUtilities.saveToFile(lines, outputDir + resultFile);
		// The AUC treats each functional flag as the class and the SIFT score as the ranking
		// value.
		System.out.println(title + "\t" + list.size() + " substitutions\tAUC\t" + new ClassificationResultEvaluator(parseToFpandFN(list)).calculateAUC());
	}
	
	private SortedList<ObjectAndDoubleEntry<Boolean>> parseToFpandFN(List<SIFTresult> res) {
		SortedList<ObjectAndDoubleEntry<Boolean>> list = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for(SIFTresult sift : res){
			list.add(new ObjectAndDoubleEntry<Boolean>(sift.functionalEffect, sift.SIFTscore));
		}
		return list;
	}

	/**
	 * For substitutions 12 A->V and 12 A->T the result is {12: {V, T}}; a second substitution with
	 * the same position and replacement replaces the first.
	 */
	private Map<Integer, Map<AtomicSymbol, AAsubstitution>> index(Set<AAsubstitution> aases) {
		// position -> replacement residue -> substitution
		Map<Integer, Map<AtomicSymbol, AAsubstitution>> result = new HashMap<Integer, Map<AtomicSymbol, AAsubstitution>>();
		for (AAsubstitution aas : aases) {
			if (!result.containsKey(aas.relativeLocation))
				result.put(aas.relativeLocation, new HashMap<AtomicSymbol, AAsubstitution>());
			result.get(aas.relativeLocation).put(aas.replacement, aas);
		}
		return result;
	}
}
