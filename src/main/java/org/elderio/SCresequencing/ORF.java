package org.elderio.SCresequencing;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.StrandedFeature;
import org.biojava.bio.seq.impl.SimpleSequence;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.Symbol;
import org.biojava.bio.symbol.SymbolList;
import org.telvilor.collections.IntList;
import org.telvilor.collections.SortedIntListSet;

import rob.geno2pheno.AAsubstitution;
import rob.geno2pheno.Translator;

/**
 * The aligned sequence of one genome over a gene: character i (with its error value) is alignment
 * column ga.getFirst()+i of the chromosome. Gaps are '-' or '_'.
 */
public class ORF {
	String rawSequence;
	IntList errorProbs;
	GeneAnnotation ga;

	public ORF(String rawSequence, IntList errorProbs, GeneAnnotation ga) {
		this.rawSequence = rawSequence;
		this.errorProbs = errorProbs;
		this.ga = ga;
	}

	public String getRawSequence() {
		return rawSequence;
	}

	public void setRawSequence(String rawSequence) {
		this.rawSequence = rawSequence;
	}

	public IntList getErrorProbs() {
		return errorProbs;
	}

	public GeneAnnotation getGeneAnnotation() {
		return ga;
	}

	/** Alignment columns of all characters. */
	public SortedIntListSet getIndexListOfSequence() {
		SortedIntListSet result = new SortedIntListSet(rawSequence.length());
		for (int i = 0; i < rawSequence.length(); i++)
			result.add(ga.getFirst() + i);
		return result;
	}

	/** Alignment columns of the characters that are not gaps. */
	public SortedIntListSet getIndexListOfGapFreeSequence() {
		SortedIntListSet result = new SortedIntListSet(rawSequence.length());
		for (int i = 0; i < rawSequence.length(); i++)
			if (!isGap(rawSequence.charAt(i)))
				result.add(ga.getFirst() + i);
		return result;
	}

	static boolean isGap(char c) {
		return c == '-' || c == '_';
	}

	static char complement(char c) {
		switch (c) {
		case 'A': return 'T';
		case 'T': return 'A';
		case 'C': return 'G';
		case 'G': return 'C';
		case 'a': return 't';
		case 't': return 'a';
		case 'c': return 'g';
		case 'g': return 'c';
		}
		return c;
	}

	boolean isNegative() {
		return ga.getStrand() == StrandedFeature.NEGATIVE;
	}

	/**
	 * Coding columns are those inside a CDS of the gene, or, for a gene without CDS records, those
	 * outside its introns.
	 */
	boolean isCoding(int pos) {
		if (pos < ga.getFirst() || pos > ga.getLast())
			return false;
		if (!ga.getCDS().isEmpty()) {
			for (CDS c : ga.getCDS())
				if (pos >= c.getStart() && pos <= c.getEnd())
					return true;
			return false;
		}
		for (Intron intron : ga.getIntrons())
			if (pos >= intron.start && pos <= intron.end)
				return false;
		return true;
	}

	/** Alignment columns of the coding bases in reading order (backwards on the negative strand). */
	IntList getCodingColumns() {
		IntList result = new IntList(rawSequence.length());
		int n = rawSequence.length();
		for (int k = 0; k < n; k++) {
			int i = isNegative() ? n - 1 - k : k;
			if (!isGap(rawSequence.charAt(i)) && isCoding(ga.getFirst() + i))
				result.add(ga.getFirst() + i);
		}
		return result;
	}

	static int indexOf(IntList list, int value) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i) == value)
				return i;
		return -1;
	}

	/** The base of this genome at an alignment column, read on the gene's strand. */
	char baseAt(int pos) {
		char c = rawSequence.charAt(pos - ga.getFirst());
		return isNegative() ? complement(c) : c;
	}

	/** The spliced coding sequence without gaps, reverse-complemented on the negative strand. */
	public String getCodingSequence() {
		IntList cols = getCodingColumns();
		StringBuilder sb = new StringBuilder(cols.size());
		for (int i = 0; i < cols.size(); i++)
			sb.append(baseAt(cols.get(i)));
		return sb.toString();
	}

	/** The residue (1-based) of this ORF's coding sequence that the SNP falls in, -1 outside it. */
	public int getAffectedAminoAcidResidue(SNP snp) {
		int k = indexOf(getCodingColumns(), snp.getStartPos());
		return k < 0 ? -1 : k / 3 + 1;
	}

	/**
	 * The amino-acid change at the SNP's codon (this ORF is the reference): the codon read from the
	 * other ORF at the same columns. Null when the SNP is not coding, the codon is incomplete or
	 * gapped, or the residue does not change.
	 */
	public AAsubstitution mutateBioJava(SNP snp, ORF other) {
		IntList cols = getCodingColumns();
		int k = indexOf(cols, snp.getStartPos());
		int start = k - k % 3;
		if (k < 0 || start + 3 > cols.size())
			return null;
		StringBuilder ref = new StringBuilder();
		StringBuilder alt = new StringBuilder();
		for (int i = start; i < start + 3; i++) {
			ref.append(baseAt(cols.get(i)));
			alt.append(other.baseAt(cols.get(i)));
		}
		try {
			Symbol o = DNATools.toProtein(DNATools.createDNA(ref.toString())).symbolAt(1);
			Symbol r = DNATools.toProtein(DNATools.createDNA(alt.toString())).symbolAt(1);
			if (o == r || !(o instanceof AtomicSymbol) || !(r instanceof AtomicSymbol))
				return null;
			return new AAsubstitution((AtomicSymbol) o, k / 3 + 1, (AtomicSymbol) r, ga.getName());
		} catch (BioException e) {
			return null;
		}
	}

	/** Where the morph starts in the coding sequence, as a fraction (0 to 1); -1 outside it. */
	public float locateMorphinCDSrelative(Morph m) {
		IntList cols = getCodingColumns();
		int k = indexOf(cols, m.getStartPos());
		return k < 0 ? -1 : k / (float) cols.size();
	}

	private Sequence toSequence(String dna, String name) {
		try {
			return new SimpleSequence(DNATools.createDNA(dna), name, name, null);
		} catch (BioException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Sequence getBiojavaSequence() {
		return getBiojavaSequence(false);
	}

	/** The gene read on its strand, with the alignment's gaps ('-') or without them. */
	public Sequence getBiojavaSequence(boolean keepGaps) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rawSequence.length(); i++)
			if (keepGaps || !isGap(rawSequence.charAt(i)))
				sb.append(isGap(rawSequence.charAt(i)) ? '-' : rawSequence.charAt(i));
		if (isNegative()) {
			sb.reverse();
			for (int i = 0; i < sb.length(); i++)
				sb.setCharAt(i, complement(sb.charAt(i)));
		}
		return toSequence(sb.toString(), ga.getName());
	}

	public Sequence getBiojavaCodingSequence() {
		return toSequence(getCodingSequence(), ga.getName());
	}

	public Sequence getTranslatedSequence() {
		SymbolList protein = Translator.doBioJavaTranslation(getCodingSequence());
		return new SimpleSequence(protein, ga.getName(), ga.getName(), null);
	}
}
