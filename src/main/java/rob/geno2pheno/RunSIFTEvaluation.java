package rob.geno2pheno;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.vector.ObjectAndDoubleEntry;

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
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tThe method index(Set<AAsubstitution>) from the type RunSIFTEvaluation refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}
	
	public void run(){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getFastaSequences(String, Collection<String>) from the type FastaWrapper refers to the missing type Sequence\n\tAtomicSymbol cannot be resolved to a type\n\tThe method index(Set<AAsubstitution>) from the type RunSIFTEvaluation refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}

	private void print(List<SIFTresult> list, String title){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getFastaSequences(String, Collection<String>) from the type FastaWrapper refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n");
	}
	
	/**
	 * Each result's functional flag is paired with its SIFT score in a SortedList ordered by the
	 * ascending comparator, so the flags can be read in score order. An empty input gives an empty
	 * list.
	 */
	private SortedList<ObjectAndDoubleEntry<Boolean>> parseToFpandFN(List<SIFTresult> res) {
		SortedList<ObjectAndDoubleEntry<Boolean>> list = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for(SIFTresult sift : res){
			list.add(new ObjectAndDoubleEntry<Boolean>(sift.functionalEffect, sift.SIFTscore));
		}
		return list;
	}

	private Map<Integer, Map<AtomicSymbol, AAsubstitution>> index(Set<AAsubstitution> aases) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}
}
