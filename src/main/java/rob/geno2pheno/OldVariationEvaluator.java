package rob.geno2pheno;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.ORF;
import org.telvilor.collections.Triplet;

import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.Symbol;

/**
 * Seperates variations to the haplotype of reference into two classes: significant  and non-significant
 * This is based on evolutionary history and amino acid conservation.
 */
public class OldVariationEvaluator {

	int smallIndelThreshold;
	int mediumIndelThreshold;

	float smallFrameShiftBorderER;
	float smallFrameShiftCenterER;
	float smallInFrameER;
	float mediumER;
	float largeER;
	float repeatErrorRate;
	float oneBPPenalty;

	String SIFTdata;
	private String SIFToutput;
	double[] probabilities;
	double[] errorRates;
	double[] classifierProb;
	double[] actualErrorRates;
	double[] repeatErrorRates;
	public boolean weighlostAAs;
	Symbol met;
	private int startPart;

	public OldVariationEvaluator(String siftDataDir, String siftOutputDir){
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tThe method getStrand() from the type GeneAnnotation refers to the missing type Strand\n\tStrandedFeature cannot be resolved to a variable\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbolList cannot be resolved to a type\n\tThe method doBioJavaTranslation(String) from the type Translator refers to the missing type SymbolList\n\tSequence cannot be resolved to a type\n\tSequenceTools cannot be resolved\n\tAnnotation cannot be resolved to a variable\n\tThe method getLikelihoodOfLOF(AnnotatedORF) in the type OldVariationEvaluator is not applicable for the arguments (Set<SIFTresult>)\n");
	}

	public OldVariationEvaluator() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tThe method getStrand() from the type GeneAnnotation refers to the missing type Strand\n\tStrandedFeature cannot be resolved to a variable\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbolList cannot be resolved to a type\n\tThe method doBioJavaTranslation(String) from the type Translator refers to the missing type SymbolList\n\tSequence cannot be resolved to a type\n\tSequenceTools cannot be resolved\n\tAnnotation cannot be resolved to a variable\n\tThe method getLikelihoodOfLOF(AnnotatedORF) in the type OldVariationEvaluator is not applicable for the arguments (Set<SIFTresult>)\n");
	}

	public double getIndelScore(boolean inFrame, int length, double rate){
		throw new Error("Unresolved compilation problem: \n");
	}

	public static int transform(double d){
		if(d<=0)
			return -1;
		return (int)(-Math.round(Math.log10(d)/0.5));
	}

	public double getScoreForSIFT(double score, boolean functional){
		throw new Error("Unresolved compilation problem: \n");
	}
	public double getScoreForSIFT(double score){
		throw new Error("Unresolved compilation problem: \n");
	}

	public double getPrior(boolean lof){
		throw new Error("Unresolved compilation problem: \n");
	}

	public double getLikelihoodOfLOF(Set<AAsubstitution> aases, Map<AAsubstitution, SIFTresult> siftResults){
		throw new Error("Unresolved compilation problem: \n");
	}

	public Map<ORF, MutationReport> getLikelihoodOfLOFReport(ORF reference, List<ORF> others, boolean useAlt){
		throw new Error("Unresolved compilation problem: \n");
	}

	public int uniResiduesInRegion(Sequence sequence, int start, int end){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n");
	}

	public boolean inAFrameShiftRegion(ORF reference, ORF other, int start, int end){
		throw new Error("Unresolved compilation problem: \n");
	}

	public boolean inAFrameShiftRegion(ORF reference, ORF other, int start, int end, boolean useAlt){
		throw new Error("Unresolved compilation problem: \n");
	}

	public Triplet<Integer, Integer, Integer> analyzeFrameShiftRegion(ORF reference, ORF other, int start, int end){
		throw new Error("Unresolved compilation problem: \n");
	}

	public Triplet<Integer, Integer, Integer> analyzeFrameShiftRegion(ORF reference, ORF other, int start, int end, boolean useAlt){
		throw new Error("Unresolved compilation problems: \n\tThe method getStrand() from the type GeneAnnotation refers to the missing type Strand\n\tStrandedFeature cannot be resolved to a variable\n");
	}

	public int evaluateProteinRegion(ORF reference, ORF other, int pos){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n");
	}

	public int disruptionStart(ORF reference, ORF other){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n");
	}

	private MutationReport getRawReportAlt(ORF reference, ORF other){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n");
	}

	private MutationReport getRawReport(ORF reference, ORF other){
		throw new Error("Unresolved compilation problem: \n");
	}

	public MutationReport getLikelihoodOfLOFReport(ORF reference, ORF other){
		throw new Error("Unresolved compilation problem: \n");
	}

	public Map<AAsubstitution, SIFTresult> getSiftResult(Set<AAsubstitution> aases, String sequence){
		throw new Error("Unresolved compilation problem: \n");
	}

	private double predictLOFgivenAAsubs(Set<AAsubstitution> aases, String sequence){
		throw new Error("Unresolved compilation problem: \n");
	}

	private double predictLOFgivendeletion(int length){
		throw new Error("Unresolved compilation problem: \n");
	}

	public double getLikelihoodOfLOF(AnnotatedORF orf){
		throw new Error("Unresolved compilation problems: \n\tSymbolList cannot be resolved to a type\n\tThe method doBioJavaTranslation(String) from the type Translator refers to the missing type SymbolList\n\tSequence cannot be resolved to a type\n\tSequenceTools cannot be resolved\n\tAnnotation cannot be resolved to a variable\n\tThe method getLikelihoodOfLOF(AnnotatedORF) in the type OldVariationEvaluator is not applicable for the arguments (Set<SIFTresult>)\n");
	}

	/**
	 * MutationReport is a non-static inner class, so every report keeps a reference to the
	 * OldVariationEvaluator that created it and can only be built through an instance of it.
	 */
	public class MutationReport{
		double pLOF;
		int lostAAs;

		Set<AAsubstitution> aases;
		ORF ref;
		ORF other;

		public MutationReport(ORF reference, ORF other){
			throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tThe method getStrand() from the type GeneAnnotation refers to the missing type Strand\n\tStrandedFeature cannot be resolved to a variable\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tSymbolList cannot be resolved to a type\n\tThe method doBioJavaTranslation(String) from the type Translator refers to the missing type SymbolList\n\tSequence cannot be resolved to a type\n\tSequenceTools cannot be resolved\n\tAnnotation cannot be resolved to a variable\n\tThe method getLikelihoodOfLOF(AnnotatedORF) in the type OldVariationEvaluator is not applicable for the arguments (Set<SIFTresult>)\n");
		}

		@Override
		public String toString(){
			throw new Error("Unresolved compilation problem: \n");
		}
	}

}
