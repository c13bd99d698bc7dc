package rob.geno2pheno;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.AnnotatedSNP;
import org.elderio.SCresequencing.Indel;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.SNP;
import org.elderio.SCresequencing.SequencesComparer;
import org.telvilor.collections.Triplet;
import org.telvilor.utilities.TextFileUtilities;

import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.Symbol;

import rob.geno2pheno.finalRun.VariationEvaluator;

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
		SIFTdata = siftDataDir;
		SIFToutput = siftOutputDir;
		// P(functional) per transformed SIFT score (bins 0-7, 8: a score of 0) and the prior last,
		// as SIFTresult2probabilities gives them; finalRun.VariationEvaluator keeps the same table
		actualErrorRates = new double[] { 0.02304, 0.04480, 0.17610, 0.46260, 0.73280, 0.79750, 0.86380, 0.83280, 1.0, 0.28 };
	}

	public OldVariationEvaluator() {
		this("/Users/analyst/Projects/Geno2pheno/alignedfastaSIFT/", "/Users/analyst/Projects/Geno2pheno/sift4.0.2/out/");
	}

	public double getIndelScore(boolean inFrame, int length, double rate){
		// the length alone tells a frame shift: finalRun.VariationEvaluator's rates
		return VariationEvaluator.getIndelScore(false, length, rate);
	}

	public static int transform(double d){
		if(d<=0)
			return -1;
		return (int)(-Math.round(Math.log10(d)/0.5));
	}

	public double getScoreForSIFT(double score, boolean functional){
		return functional ? getScoreForSIFT(score) : 1 - getScoreForSIFT(score);
	}
	public double getScoreForSIFT(double score){
		// P(functional) of the score's bin; beyond bin 7 counts as 7, a score of 0 (-1) as bin 8
		int bin = transform(score);
		return actualErrorRates[bin < 0 ? 8 : Math.min(bin, 7)];
	}

	public double getPrior(boolean lof){
		return lof ? 1 - VariationEvaluator.getPrior() : VariationEvaluator.getPrior();
	}

	public double getLikelihoodOfLOF(Set<AAsubstitution> aases, Map<AAsubstitution, SIFTresult> siftResults){
		// one of them is functional: 1 - product of (1 - P); the prior for one SIFT did not score
		double none = 1;
		for (AAsubstitution aas : aases) {
			SIFTresult r = siftResults == null ? null : siftResults.get(aas);
			none *= 1 - (r == null ? getPrior(true) : getScoreForSIFT(r.SIFTscore));
		}
		return 1 - none;
	}

	public Map<ORF, MutationReport> getLikelihoodOfLOFReport(ORF reference, List<ORF> others, boolean useAlt){
		// per other ORF: its substitutions scored by SIFT on the reference protein, and the residues it lost
		String protein = reference.getTranslatedSequence().seqString();
		int length = protein.length();
		Map<ORF, MutationReport> result = new HashMap<ORF, MutationReport>();
		for (ORF other : others) {
			MutationReport r = useAlt ? getRawReportAlt(reference, other) : getRawReport(reference, other);
			double lost = r.lostAAs == 0 ? 0 : weighlostAAs ? (double) r.lostAAs / length
					: 1 - VariationEvaluator.getStopScore(3 * (length - r.lostAAs), 3 * length);
			r.pLOF = 1 - (1 - r.pLOF) * (1 - predictLOFgivenAAsubs(r.aases, protein)) * (1 - lost);
			result.put(other, r);
		}
		return result;
	}

	public int uniResiduesInRegion(Sequence sequence, int start, int end){
		// the different residues in start..end (1-based, inclusive)
		Set<Symbol> residues = new HashSet<Symbol>();
		for (int i = start; i <= end; i++)
			residues.add(sequence.symbolAt(i));
		return residues.size();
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
		// the first residue (1-based) where the other protein differs, -1 when none does before the stop
		Sequence ref = reference.getTranslatedSequence();
		Sequence oth = other.getTranslatedSequence();
		for (int i = 1; i <= ref.length(); i++) {
			Symbol r = ref.symbolAt(i);
			Symbol o = i <= oth.length() ? oth.symbolAt(i) : null;
			if (r != o)
				return i;
			if (r == ProteinTools.ter())
				break;
		}
		return -1;
	}

	private MutationReport getRawReportAlt(ORF reference, ORF other){
		// the two proteins residue by residue: the residues that differ, and the rest lost at a premature stop
		Sequence ref = reference.getTranslatedSequence();
		Sequence oth = other.getTranslatedSequence();
		MutationReport r = new MutationReport(reference, other);
		r.aases = new HashSet<AAsubstitution>();
		for (int i = 1; i <= Math.min(ref.length(), oth.length()); i++) {
			Symbol a = ref.symbolAt(i), b = oth.symbolAt(i);
			if (b == ProteinTools.ter() && a != b) {
				r.lostAAs = ref.length() - i;
				break;
			}
			if (a != b && a instanceof AtomicSymbol && b instanceof AtomicSymbol)
				r.aases.add(new AAsubstitution((AtomicSymbol) a, i, (AtomicSymbol) b, reference.getGeneAnnotation().getName()));
		}
		return r;
	}

	private MutationReport getRawReport(ORF reference, ORF other){
		// the substitutions of the non-synonymous SNPs, the in-frame indels' pLOF, and the residues lost from the
		// first stop or frame shift on
		MutationReport r = new MutationReport(reference, other);
		r.aases = new HashSet<AAsubstitution>();
		int length = reference.getCodingSequence().length() / 3;
		for (Morph m : new SequencesComparer().compareAlignedORFs(reference, other)) {
			if (m.getEffect() == Morph.SNPnonsynonymous && m instanceof SNP) {
				AAsubstitution aas = reference.mutateBioJava((SNP) m, other);
				if (aas != null)
					r.aases.add(aas);
			} else if (m.getEffect() == Morph.SNPstop || m.getEffect() == Morph.IndelInORFFrameShift)
				r.lostAAs = Math.max(r.lostAAs, length - (int) (reference.locateMorphinCDSrelative(m) * length) - 1);
			else if (m.getEffect() == Morph.IndelInORFNOFrameShift)
				r.pLOF = 1 - (1 - r.pLOF) * (1 - predictLOFgivendeletion(m.getSpan()));
		}
		return r;
	}

	public MutationReport getLikelihoodOfLOFReport(ORF reference, ORF other){
		return getLikelihoodOfLOFReport(reference, Arrays.asList(other), false).get(other);
	}

	public Map<AAsubstitution, SIFTresult> getSiftResult(Set<AAsubstitution> aases, String sequence){
		// SIFT on the protein (SIFTdata/<protein>.fasta) against the launcher's database, into SIFToutput
		if (aases.isEmpty())
			return new HashMap<AAsubstitution, SIFTresult>();
		String id = aases.iterator().next().identifier;
		TextFileUtilities.saveToFile(Arrays.asList(">" + id, sequence), SIFTdata + id + ".fasta");
		SIFTlauncher sl = new SIFTlauncher();
		return sl.doPrediction(SIFTdata + id + ".fasta", aases, sl.databaseLocation, SIFToutput);
	}

	private double predictLOFgivenAAsubs(Set<AAsubstitution> aases, String sequence){
		return getLikelihoodOfLOF(aases, getSiftResult(aases, sequence));
	}

	private double predictLOFgivendeletion(int length){
		return 1 - getIndelScore(length % 3 == 0, length, 0);
	}

	public double getLikelihoodOfLOF(AnnotatedORF orf){
		// its substitutions scored by SIFT on its translation, and its indels
		Set<AAsubstitution> aases = new HashSet<AAsubstitution>();
		double none = 1;
		for (Morph m : orf.morphsWithWeight.keySet()) {
			if (m instanceof AnnotatedSNP && ((AnnotatedSNP) m).getAas() != null)
				aases.add(((AnnotatedSNP) m).getAas());
			else if (m instanceof Indel)
				none *= 1 - predictLOFgivendeletion(m.getSpan());
		}
		return 1 - none * (1 - predictLOFgivenAAsubs(aases, Translator.doBioJavaTranslation(orf.getCodingSequence()).seqString()));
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
			this.ref = reference;
			this.other = other;
		}

		@Override
		public String toString(){
			return ref.getGeneAnnotation().getName() + "\tpLOF " + pLOF + "\tlost residues " + lostAAs + "\t" + aases;
		}
	}

}
