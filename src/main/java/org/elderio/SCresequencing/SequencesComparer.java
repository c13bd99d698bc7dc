package org.elderio.SCresequencing;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.collections.IntList;
import org.telvilor.collections.Pair;

import rob.utilities.BioJavaUtilities;

import org.biojava.bio.BioException;
import org.biojava.bio.alignment.Alignment;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.impl.SimpleSequence;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.bio.symbol.Symbol;
import org.biojava.bio.symbol.SymbolList;

/**
 * Compares ORFs and sequences and reports each difference as a Morph. All compare methods return
 * List<Morph>, except compareAndReportORFs, which returns a String.
 */
public class SequencesComparer {

	private Symbol overhang;
	private Symbol gap;

	/**
	 * A gap inside an alignment is '-'; a gap at either end (an overhang of the other sequence) is
	 * marked '~' by preprocess and reported as no indel.
	 */
	public SequencesComparer() {
		SymbolTokenization st = BioJavaUtilities.getDNATokenization();
		try {
			gap = st.parseToken("-");
			overhang = st.parseToken("~");
		} catch (IllegalSymbolException e) {
			e.printStackTrace();
		}
	}

	/** Like checkSNP; also stores the amino-acid change read from the other ORF in the SNP. */
	private int checkAnnotatedSNP(AnnotatedSNP snp, ORF orf, ORF otherOrf) {
		snp.setAas(orf.mutateBioJava(snp, otherOrf));
		return checkSNP(snp, orf);
	}

	/** The effect of an indel on the gene of the (reference) ORF, from the columns it covers. */
	private int checkIndel(Indel indel, ORF orf) {
		GeneAnnotation ga = orf.getGeneAnnotation();
		if (indel.getStartPos() <= ga.getFirst() || indel.getFinalPos() >= ga.getLast())
			return Morph.TraversesCDSBoundary;
		int min = ga.getFirst(), max = ga.getLast();
		if (!ga.getCDS().isEmpty()) {
			min = Integer.MAX_VALUE;
			max = Integer.MIN_VALUE;
			for (CDS c : ga.getCDS()) {
				min = Math.min(min, c.getStart());
				max = Math.max(max, c.getEnd());
			}
		}
		int coding = 0, intron = 0, outside = 0;
		for (int p = indel.getStartPos(); p <= indel.getFinalPos(); p++) {
			if (orf.isCoding(p))
				coding++;
			else if (p > min && p < max)
				intron++;
			else
				outside++;
		}
		if (outside > 0)
			return Morph.TraversesCDSBoundary;
		if (intron > 0)
			return coding > 0 ? Morph.IndelTraversingIntronBoundary : Morph.IndelInIntron;
		return indel.isFrameShift() ? Morph.IndelInORFFrameShift : Morph.IndelInORFNOFrameShift;
	}

	private Indel newBioJavaIndel(GeneAnnotation annotation, Character first, Character second, Integer index) {
		return newIndel(annotation, first, second, index);
	}

	/** Pulls the morphs' positions onto the ORF's alignment columns and sets their effects. */
	public List<Morph> compareORFtoSequence(ORF orf, Sequence sequence) {
		List<Morph> morphs = compareSequences(orf.getBiojavaCodingSequence(), sequence);
		IntList cols = orf.getCodingColumns();
		for (Morph m : morphs)
			mapMorph(orf, m, cols);
		setEffects(orf, morphs);
		return morphs;
	}

	/**
	 * The morphs have positions in the ORF's gap-free sequence read on the gene's strand (1-based);
	 * with firstFlag they are moved onto the ORF's alignment columns (bases complemented on the
	 * negative strand), with secondFlag their effects are set against the ORF.
	 */
	public void matchMorphs2ORF(ORF orf, List<Morph> morphs, boolean firstFlag, boolean secondFlag) {
		if (firstFlag) {
			IntList cols = new IntList();
			for (int c : orf.getIndexListOfGapFreeSequence())
				cols.add(c);
			if (orf.isNegative()) {
				IntList reversed = new IntList(cols.size());
				for (int i = cols.size() - 1; i >= 0; i--)
					reversed.add(cols.get(i));
				cols = reversed;
			}
			for (Morph m : morphs)
				mapMorph(orf, m, cols);
		}
		if (secondFlag)
			setEffects(orf, morphs);
	}

	/** Maps 1-based positions through a list of columns in reading order. */
	private void mapMorph(ORF orf, Morph m, IntList cols) {
		int a = cols.get(Math.max(0, Math.min(cols.size() - 1, m.startPos - 1)));
		int b = cols.get(Math.max(0, Math.min(cols.size() - 1, m.finalPos - 1)));
		m.startPos = Math.min(a, b);
		m.finalPos = Math.max(a, b);
		m.template = orf.getGeneAnnotation().getTemplateID();
		if (orf.isNegative() && m instanceof SNP) {
			SNP s = (SNP) m;
			s.ref = ORF.complement(s.ref);
			s.snp = ORF.complement(s.snp);
		}
	}

	private void setEffects(ORF orf, List<Morph> morphs) {
		for (Morph m : morphs) {
			if (m instanceof SNP)
				m.setEffect(checkSNP((SNP) m, orf));
			else if (m instanceof Indel)
				m.setEffect(checkIndel((Indel) m, orf));
		}
	}

	/** The effect of the base change on the residue of the (reference) ORF's codon. */
	private int checkSNP(SNP snp, ORF orf) {
		IntList cols = orf.getCodingColumns();
		int k = ORF.indexOf(cols, snp.getStartPos());
		if (k < 0)
			return Morph.SNPinIntron;
		int start = k - k % 3;
		if (start + 3 > cols.size())
			return Morph.UNKNOWN;
		char[] codon = new char[3];
		for (int i = 0; i < 3; i++)
			codon[i] = orf.baseAt(cols.get(start + i));
		String original = new String(codon);
		codon[k % 3] = orf.isNegative() ? ORF.complement(snp.snp) : snp.snp;
		try {
			Symbol o = DNATools.toProtein(DNATools.createDNA(original)).symbolAt(1);
			Symbol m = DNATools.toProtein(DNATools.createDNA(new String(codon))).symbolAt(1);
			if (!(o instanceof AtomicSymbol) || !(m instanceof AtomicSymbol))
				return Morph.UNKNOWN;
			AtomicSymbol stop = ProteinTools.ter();
			if (o == m)
				return Morph.SNPsynonymous;
			if (m == stop)
				return Morph.SNPstop;
			if (o == stop)
				return Morph.SNPreversesStop;
			return Morph.SNPnonsynonymous;
		} catch (BioException e) {
			return Morph.UNKNOWN;
		}
	}

	/** A one-column indel; a gap in the first (reference) character is a deletion in the reference. */
	private Indel newIndel(GeneAnnotation annotation, Character first, Character second, Integer index) {
		Indel indel = new Indel(index, index);
		indel.deletionInReference = first == '-';
		if (annotation != null)
			indel.template = annotation.getTemplateID();
		return indel;
	}

	/** Upper case, '_' as '-'. */
	private String toUpperCase(String text) {
		return text.toUpperCase().replace('_', '-');
	}

	public List<Morph> compareAlignedORFs(ORF orfA, ORF orfB) {
		return compareAlignedORFs(orfA, orfB, true);
	}

	/**
	 * Walks two ORFs of the same alignment column by column: differing bases give an SNP, gaps in
	 * one of the two give an indel (runs of one kind merged, columns gapped in both skipped). With
	 * the flag the effects are set against orfA (the reference).
	 */
	public List<Morph> compareAlignedORFs(ORF orfA, ORF orfB, boolean flag) {
		String a = toUpperCase(orfA.getRawSequence());
		String b = toUpperCase(orfB.getRawSequence());
		GeneAnnotation ga = orfA.getGeneAnnotation();
		List<Morph> result = new ArrayList<Morph>();
		Indel open = null;
		for (int i = 0; i < a.length() && i < b.length(); i++) {
			char r = a.charAt(i), o = b.charAt(i);
			if (r == '-' && o == '-')
				continue;
			int pos = ga.getFirst() + i;
			if (r != '-' && o != '-') {
				open = null;
				if (r != o)
					result.add(new AnnotatedSNP(pos, orfB, orfA.getRawSequence().charAt(i)));
			} else if (open != null && open.deletionInReference == (r == '-')) {
				open.finalPos = pos;
				open.size++;
			} else {
				open = newIndel(ga, r, o, pos);
				result.add(open);
			}
		}
		for (Morph m : result)
			if (m instanceof Indel)
				m.setErrorProbs(orfB.getErrorProbs().subList(m.startPos - ga.getFirst(), m.finalPos - ga.getFirst() + 1));
			else if (flag)
				m.setEffect(checkAnnotatedSNP((AnnotatedSNP) m, orfA, orfB));
		if (flag)
			setEffects(orfA, result);
		return result;
	}

	/** Aligns the two (Needleman-Wunsch) and reports the morphs of B against A. */
	public List<Morph> compareSequences(Sequence sequenceA, Sequence sequenceB) {
		if (sequenceA.getName().equals(sequenceB.getName()))
			sequenceB = new SimpleSequence(sequenceB, sequenceB.getURN(), sequenceB.getName() + "'", null);
		Alignment alignment = new AlignmentManager().defaultDNANeedleManWunschAlignment(sequenceA, sequenceB);
		return evaluateAlignment(alignment, sequenceA.getName(), sequenceB.getName());
	}

	/** Runs of gaps (not overhangs) as indels in alignment columns (1-based). */
	List<Indel> getIndels(SymbolList symbols) {
		List<Indel> result = new ArrayList<Indel>();
		Indel open = null;
		for (int i = 1; i <= symbols.length(); i++) {
			Symbol s = symbols.symbolAt(i);
			if (s != gap)
				open = null;
			else if (open == null) {
				open = new Indel(i, i);
				result.add(open);
			} else {
				open.finalPos = i;
				open.size++;
			}
		}
		return result;
	}

	/**
	 * Moves indels from alignment columns to positions in the sequence whose gap columns are given
	 * (the reference); the flag says whether they are deletions in that sequence.
	 */
	private List<Indel> adjustIndels(boolean flag, List<Integer> indices, List<Indel> indels) {
		for (Indel indel : indels) {
			int before = 0;
			for (int index : indices)
				if (index < indel.startPos)
					before++;
			indel.startPos -= before;
			indel.finalPos = indel.startPos + indel.size - 1;
			indel.deletionInReference = flag;
		}
		return indels;
	}

	/** Columns (1-based) holding a gap or an overhang. */
	List<Integer> getindeces(SymbolList symbols) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 1; i <= symbols.length(); i++) {
			Symbol s = symbols.symbolAt(i);
			if (s == gap || s == overhang || s.getName().equals(gap.getName()))
				result.add(i);
		}
		return result;
	}

	/**
	 * Morphs of nameB against nameA, at positions (1-based) of sequence A without gaps. Overhangs at
	 * both ends give no indels; SNPs get an unknown error value.
	 */
	public List<Morph> evaluateAlignment(Alignment alignment, String nameA, String nameB) {
		SymbolTokenization st = BioJavaUtilities.getDNATokenization();
		Pair<SymbolList, SymbolList> pair = preprocess(alignment.symbolListForLabel(nameA), alignment.symbolListForLabel(nameB));
		SymbolList a = pair.object1, b = pair.object2;
		List<Integer> gapsA = getindeces(a);
		List<Morph> result = new ArrayList<Morph>();
		result.addAll(adjustIndels(true, gapsA, getIndels(a)));
		result.addAll(adjustIndels(false, gapsA, getIndels(b)));
		try {
			int posA = 0;
			for (int i = 1; i <= a.length() && i <= b.length(); i++) {
				Symbol x = a.symbolAt(i), y = b.symbolAt(i);
				if (gapsA.contains(i))
					continue;
				posA++;
				if (y != gap && y != overhang && x != y)
					result.add(new SNP(posA, Integer.MAX_VALUE, Character.toUpperCase(st.tokenizeSymbol(x).charAt(0)),
							Character.toUpperCase(st.tokenizeSymbol(y).charAt(0)), ""));
			}
		} catch (IllegalSymbolException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Both as new DNA lists, with the gaps at either end marked as overhang ('~'). */
	public Pair<SymbolList, SymbolList> preprocess(SymbolList symbolsA, SymbolList symbolsB) {
		try {
			SymbolList a = DNATools.createDNA(markOverhang(symbolsA.seqString()));
			SymbolList b = DNATools.createDNA(markOverhang(symbolsB.seqString()));
			return new Pair<SymbolList, SymbolList>(a, b);
		} catch (IllegalSymbolException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String markOverhang(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length && (c[i] == '-' || c[i] == '~'); i++)
			c[i] = '~';
		for (int i = c.length - 1; i >= 0 && (c[i] == '-' || c[i] == '~'); i--)
			c[i] = '~';
		return new String(c);
	}

	/** Aligns the ORF's gene (read on its strand, without gaps) with the sequence. */
	public List<Morph> compareORFtoSequence2(ORF orf, Sequence sequence) {
		return compareSequences(orf.getBiojavaSequence(), sequence);
	}

	/** One line per morph of B against A. */
	public String compareAndReportORFs(ORF orfA, ORF orfB) {
		StringBuilder sb = new StringBuilder();
		for (Morph m : compareAlignedORFs(orfA, orfB))
			sb.append(m.toString()).append("\n");
		return sb.toString();
	}

}
