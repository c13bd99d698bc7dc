/*
 * Reads a gzipped per-chromosome alignment holding a reference and several strains, each base
 * paired with a quality character, and turns it into per-genome strings with parallel error lists.
 * Data flows from getSequenceFromFile through a raw cache, then through a filtered cache that can
 * replace doubtful or non-standard strain bases with the reference base and strip gaps. getORF
 * then cuts gene regions out of these for the morph, translation and BioJava methods. Both caches
 * hold one entry each, so calls that stay on one chromosome and one setting reuse the work, while
 * switching rereads or refilters. The reference is always stored under "ref", and strains under
 * names normalised by parseStrainName.
 */
package org.elderio.SCresequencing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.telvilor.collections.IntList;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.StringUtilities;

import rob.geno2pheno.Translator;

import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceIterator;
import org.biojava.bio.seq.StrandedFeature;
import org.biojava.bio.seq.db.HashSequenceDB;
import org.biojava.bio.seq.impl.SimpleSequence;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.bio.symbol.SymbolList;

public class SequenceManager {
	/**
	 * Prefix that the chromosome name is appended to directly, so it must end with a path
	 * separator.
	 */
	String workDirectory;
	/**
	 * Complement table for invert; it covers upper and lower case, and any other character passes
	 * through unchanged.
	 */
	Map<Character, Character> invertMap = getInvertMap();
	/**
	 * Raw cache: the last file read, keyed as in getSequenceFromFile, valid for
	 * lastRawSequenceName.
	 */
	Map<String, Pair<String, IntList>> lastRawSequence = null;
	String lastRawSequenceName = "";
	/**
	 * Filtered cache, valid only while the chromosome, error rate, gap flag and non-standard flag
	 * all equal the last* fields below.
	 */
	Map<String, Pair<String, IntList>> lastResult = null;

	int lastErrorRate = -1;
	boolean lastRemoveGaps = false;
	String lastChromosome = "";
	Map<String, String> lastSequence = null;
	private boolean lastAlwaysRemoveNSbases;

	public SequenceManager(String workDirectory) {
		super();
		this.workDirectory = workDirectory;
	}

	/**
	 * Collects the alignment index of every non-gap character, so entry k is where gap-free base k
	 * sits; "A-C" gives {0, 2}.
	 */
	public SortedIntListSet getIndexListOfGapFreeSequence(String rawSequence) {
		SortedIntListSet result = new SortedIntListSet();
		for (int i = 0; i < rawSequence.length(); i++) {
			char c = rawSequence.charAt(i);
			if (c != '-' && c != '_') {
				result.add(i);
			}
		}
		return result;

	}

	/**
	 * Strain must be given in parseStrainName form, for example "A.B", or map.get returns null. No
	 * error filtering is applied (rate 0).
	 */
	public List<Morph> getMorphsForGeneAndStrain(String strain, GeneAnnotation ga) {
		Map<String, ORF> map = getORF(ga, 0);
		ORF ref = map.get("ref");
		ORF other = map.get(strain);
		SequencesComparer sc = new SequencesComparer();
		return sc.compareAlignedORFs(ref, other);
	}

	public Map<String, List<Morph>> getMorphsForGene(GeneAnnotation ga) {
		return getMorphsForGene(ga, 0);
	}

	public Map<String, List<Morph>> getMorphsForGene(GeneAnnotation ga, int errorrate) {
		return getMorphsForGene(ga, errorrate, true);
	}

	/**
	 * The reference is removed from the ORF map first, so the result holds strains only, each
	 * compared against it.
	 */
	public Map<String, List<Morph>> getMorphsForGene(GeneAnnotation ga, int errorrate, boolean checkEffect) {
		Map<String, ORF> map = getORF(ga, errorrate);
		SequencesComparer sc = new SequencesComparer();
		ORF ref = map.remove("ref");
		Map<String, List<Morph>> result = new HashMap<String, List<Morph>>();

		for (Entry<String, ORF> entry : map.entrySet()) {
			List<Morph> morphs = sc.compareAlignedORFs(ref, entry.getValue(), checkEffect);
			result.put(entry.getKey(), morphs);

		}

		return result;

	}

	/**
	 * The result includes the reference under "ref" beside each strain.
	 */
	public Map<String, String> getTranslatedSequences(GeneAnnotation rg, int errorRate) {
		Map<String, ORF> cs = getORF(rg, errorRate);
		Map<String, String> result = new HashMap<String, String>();

		for (Entry<String, ORF> entry : cs.entrySet()) {
			result.put(entry.getKey(), Translator.translate(entry.getValue().getCodingSequence()));
		}
		return result;
	}

	/**
	 * A mismatch where the strain has a non-ATCG letter and the reference has ATCG is replaced
	 * unconditionally. Other mismatches are replaced only when the strain's error value is below
	 * the limit. Error values are left unchanged.
	 */
	public void peakForonStandardBases(String referenceSequence, Pair<String, IntList> other, int maxAcceptableErrorRate) {
		String seq = new String(other.object1);

		char[] chars = seq.toCharArray();
		for (int i = 0; i < seq.length(); i++) {
			Character c = seq.charAt(i);
			Character r = referenceSequence.charAt(i);
			if (!c.equals(r)) {
				if (c.equals('_') || c.equals('-') || isATCG(c) || !isATCG(r)) {
					if (other.object2.get(i) < maxAcceptableErrorRate) {
						seq = StringUtilities.replaceCharAt(seq, i, r);
					}
				} else {
					// replace non-atcg with reference
					seq = StringUtilities.replaceCharAt(seq, i, r);
				}
			}

		}
		other.object1 = seq;

	}

	/**
	 * Wraps the ORF's raw sequence and errors in a Pair, filters them, then writes only the
	 * sequence back.
	 */
	public void peakForUncertainNonStandardBases(String referenceSequence, ORF other, int maxAcceptableErrorRate) {
		Pair<String, IntList> pair = new Pair<String, IntList>(other.getRawSequence(), other.getErrorProbs());
		peakForonStandardBases(referenceSequence, pair, maxAcceptableErrorRate);
		other.setRawSequence(pair.object1);
	}

	/**
	 * Uppercases the strain and turns '_' into '-', but not the reference. Any mismatch with error
	 * below the limit takes the reference base, for example error 5 with limit 10.
	 */
	public void peakForUncertainBases(String referenceSequence, Pair<String, IntList> other, int maxAcceptableErrorRate) {
		String seq = new String(other.object1);
		seq = toUpperCase(seq);

		for (int i = 0; i < seq.length(); i++) {
			Character c = seq.charAt(i);
			Character r = referenceSequence.charAt(i);
			if (!c.equals(r)) {
				if (other.object2.get(i) < maxAcceptableErrorRate) {
					seq = StringUtilities.replaceCharAt(seq, i, r);
				}
			}

		}
		other.object1 = seq;

	}

	/**
	 * Loops over the reference length, so the strain must be at least as long. Gaps and matches
	 * stay, and only non-ATCG strain letters facing an ATCG reference base are replaced.
	 */
	public void peakForNonStandardBases(String referenceSequence, Pair<String, IntList> other) {
		String seq = other.object1;
		seq = toUpperCase(seq);

		char[] array = seq.toCharArray();
		for (int i = 0; i < referenceSequence.length(); i++) {
			char c = array[i];
			char r = referenceSequence.charAt(i);
			if (c != r && c != '-') {
				if (!isATCG(c)) {
					if (isATCG(r)) {
						array[i] = r;
						other.object2.set(i, -1);
					}
				}
			}
		}
		other.object1 = String.valueOf(array);

	}

	/**
	 * A mismatch is replaced if the strain letter is a non-gap, non-ATCG letter facing ATCG or a
	 * gap in the reference, or if its error is below the limit. For example 'N' over 'A' becomes
	 * 'A', and 'G' with error 5 under limit 10 becomes the reference base. Replaced positions get
	 * error -1.
	 */
	public void peakForUncertainBasesAndNonStandardBases(String referenceSequence, Pair<String, IntList> other, int maxAcceptableErrorRate) {
		String seq = other.object1;
		seq = toUpperCase(seq);

		char[] array = seq.toCharArray();
		for (int i = 0; i < referenceSequence.length(); i++) {
			char c = array[i];
			char r = referenceSequence.charAt(i);
			if (c != r) {
				if ((c != '-' && !isATCG(c) && (isATCG(r) || r == '-')) || other.object2.get(i) < maxAcceptableErrorRate) {
					array[i] = r;
					other.object2.set(i, -1);
				}
			}
		}
		other.object1 = String.valueOf(array);

	}

	public void peakForUncertainBases(String referenceSequence, ORF other, int maxAcceptableErrorRate) {
		Pair<String, IntList> pair = new Pair<String, IntList>(other.getRawSequence(), other.getErrorProbs());
		peakForUncertainBases(referenceSequence, pair, maxAcceptableErrorRate);
		other.setRawSequence(pair.object1);
	}

	/**
	 * Exceptions are printed, and the iterator covers whatever sequences were added before one.
	 */
	public SequenceIterator getSequenceIterator(GeneAnnotation annotation, int i){
		HashSequenceDB db = new HashSequenceDB();
		try {
			for (Sequence seq : getSequence(annotation, i).values())
				db.addSequence(seq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db.sequenceIterator();
	}
	
	/**
	 * The gene's sequence without gaps per genome (strain name, or "ref"), named after the genome;
	 * a genome with characters that are not DNA is left out.
	 */
	public Map<String, Sequence> getSequence(GeneAnnotation annotation, int i){
		Map<String, Sequence> result = new HashMap<String, Sequence>();
		for (Entry<String, ORF> entry : getORF(annotation, i).entrySet()) {
			try {
				SymbolList symbols = DNATools.createDNA(skipDashes(entry.getValue().getRawSequence()));
				Sequence seq = new SimpleSequence(symbols, entry.getKey(), entry.getKey(), null);
				result.put(entry.getKey(), seq);
			} catch (IllegalSymbolException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Without the non-standard flag, error rate 0 leaves the strains unfiltered.
	 */
	public Map<String, ORF> getORF(GeneAnnotation rg, int errorRate) {
		return getORF(rg, errorRate, false);
	}

	/**
	 * Gaps are kept (removeGaps false), so gene coordinates are read as alignment columns in every
	 * genome.
	 */
	public Map<String, ORF> getORF(GeneAnnotation rg, int errorRate, boolean peakForNonStandardBases) {
		Map<String, Pair<String, IntList>> sequences = getChromosomeSequences(rg.getTemplateID(), errorRate, false, peakForNonStandardBases);
		

		Map<String, ORF> result = new HashMap<String, ORF>();
		for (Entry<String, Pair<String, IntList>> entry : sequences.entrySet()) {
			// Coordinates are 1-based and inclusive: first 10, last 12 gives indices 9 to 11,
			// three bases.
			String seq = entry.getValue().object1.substring(rg.getFirst() - 1, rg.getLast());
			IntList sub = entry.getValue().object2.subList(rg.getFirst() - 1, rg.getLast());
			ORF orf = new ORF(seq, sub, rg);
			result.put(entry.getKey(), orf);
		}

		return result;
	}

	/**
	 * Rereads the file only when the chromosome name differs from the cached one.
	 */
	private Map<String, Pair<String, IntList>> getChromosomeSequences(String chromosome) {

		if (chromosome.equals(lastRawSequenceName))
			return lastRawSequence;

		lastRawSequence = getSequenceFromFile(chromosome);

		lastRawSequenceName = chromosome;
		return lastRawSequence;

	}

	public Map<String, Pair<String, IntList>> getChromosomeSequences(String chromosome, int maximalErorRate) {
		return getChromosomeSequences(chromosome, maximalErorRate, false, false);
	}
	
	/**
	 * maximalErorRate above 0 filters uncertain and non-standard bases, while 0 with the flag set
	 * filters non-standard bases only. Negative values apply no filtering.
	 */
	public Map<String, Pair<String, IntList>> getChromosomeSequences(String chromosome, int maximalErorRate, boolean removeGaps, boolean alwaysRemoveNonStandardBases) {
		if (chromosome.equals(lastChromosome) && removeGaps == lastRemoveGaps && maximalErorRate == lastErrorRate && alwaysRemoveNonStandardBases == lastAlwaysRemoveNSbases)
			return lastResult;

		// Works on copies, so the raw file cache stays as read.
		Map<String, Pair<String, IntList>> chromo = new HashMap<String, Pair<String, IntList>>();
		for (Entry<String, Pair<String, IntList>> e : getChromosomeSequences(chromosome).entrySet())
			chromo.put(e.getKey(), new Pair<String, IntList>(e.getValue().object1, e.getValue().object2.subList(0, e.getValue().object2.size())));
		Map<String, Pair<String, IntList>> result = new HashMap<String, Pair<String, IntList>>();

		Pair<String, IntList> pair = chromo.remove("ref");
		// The gapped reference is captured before its own gaps are removed, because the strain
		// filters compare column by column against the aligned form.
		String reference = pair.object1;
		if (removeGaps)
			pair.object1 = skipDashes(pair.object1);
		result.put("ref", pair);
		for (Entry<String, Pair<String, IntList>> entry : chromo.entrySet()) {
			if (maximalErorRate > 0) 
				peakForUncertainBasesAndNonStandardBases(reference, entry.getValue(), maximalErorRate);
			else if (maximalErorRate == 0 && alwaysRemoveNonStandardBases) // replace non-standard bases with the reference base and mark them with an error value of -1
				peakForNonStandardBases(reference, entry.getValue());
			if (removeGaps)
				entry.getValue().object1 = skipDashes(entry.getValue().object1);
			result.put(entry.getKey(), entry.getValue());
		}

		// Stored after processing, so later calls with the same four settings return this same
		// map.
		lastChromosome = chromosome;
		lastErrorRate = maximalErorRate;
		lastRemoveGaps = removeGaps;
		lastAlwaysRemoveNSbases = alwaysRemoveNonStandardBases;
		lastResult = result;
		return result;
	}

	/**
	 * The first line, minus its first character, lists strain names separated by spaces. Each
	 * later line holds one column, as base and quality character pairs: pair 0 is the reference,
	 * and pair k+1 is strain k.
	 */
	private Map<String, Pair<String, IntList>> getSequenceFromFile(String chromosome) {
		Map<String, Pair<String, IntList>> result = new HashMap<String, Pair<String, IntList>>(60);
		// parse raw data

		String path = workDirectory + chromosome + "/" + "imputed.gz";

		FileInputStream fin = null;
		BufferedReader br = null;
		try {
			fin = new FileInputStream(new File(path));
			GZIPInputStream gzipin = new GZIPInputStream(fin);
			br = new BufferedReader(new InputStreamReader(gzipin));

			String first = br.readLine();
			first = first.substring(1);
			List<String> cells = StringUtilities.safeSplit(first, ' ');
			List<Pair<StringBuffer, IntList>> genomes = new ArrayList<Pair<StringBuffer, IntList>>(cells.size());

			// One more slot than names, because slot 0 holds the reference.
			for (int i = 0; i <= cells.size(); i++) {
				genomes.add(new Pair<StringBuffer, IntList>(new StringBuffer(1000000), new IntList(1000000)));
			}

			while (br.ready()) {
				String ln = br.readLine();
				// Steps two characters at a time, and a trailing odd character is ignored.
				for (int i = 0; i + 1 < ln.length(); i += 2) {
					String n = ln.substring(i, i + 1);
					if (n.equals("="))
						n = "-";

					Character p = ln.charAt(i + 1);

					int val;
					// A blank quality gives Integer.MAX_VALUE, so that base never falls below any
					// error limit. Otherwise the offset is 33: quality '5' (53) gives 20.
					if (p.equals(' '))
						val = Integer.MAX_VALUE;
					else
						val = p - 33;

					genomes.get(i / 2).object1.append(n);
					genomes.get(i / 2).object2.add(val);
				}
			}

			result.put("ref", new Pair<String, IntList>(genomes.get(0).object1.toString(), genomes.get(0).object2));
			for (int i = 0; i < cells.size(); i++) {
				Pair<StringBuffer, IntList> pair = genomes.get(i + 1);
				result.put(parseStrainName(cells.get(i)), new Pair<String, IntList>(pair.object1.toString(), pair.object2));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the gzip and file streams it wraps.
				if (br != null)
					br.close();
				else if (fin != null)
					fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The gene per genome, with its coordinates taken as positions in each genome's sequence without
	 * gaps; reverse-complemented on the negative strand.
	 */
	public Map<String, String> getCodingSequencesNonAlignedIndices(GeneAnnotation annotation) {
		Map<String, String> result = new HashMap<String, String>();
		// Gaps are removed first, so the coordinates count bases of each genome's own gap-free
		// sequence.
		for (Entry<String, Pair<String, IntList>> entry : getChromosomeSequences(annotation.getTemplateID(), 0, true, false).entrySet()) {
			String seq = entry.getValue().object1.substring(annotation.getFirst() - 1, annotation.getLast());
			if (annotation.getStrand() == StrandedFeature.NEGATIVE)
				seq = invert(seq);
			result.put(entry.getKey(), seq);
		}
		return result;
	}

	/**
	 * Turns underscores into dots and uppercases the name: "a_b" becomes "A.B".
	 */
	public static String parseStrainName(String strainName) {
		strainName = new String(strainName);

		// first replace all underscores with the dot
		strainName = strainName.replace('_', '.');
		strainName = strainName.toUpperCase();
		return strainName;
	}

	private static Map<Character, Character> getInvertMap() {
		Map<Character, Character> map = new HashMap<Character, Character>();
		map.put('C', 'G');
		map.put('G', 'C');
		map.put('A', 'T');
		map.put('T', 'A');
		map.put('c', 'g');
		map.put('g', 'c');
		map.put('a', 't');
		map.put('t', 'a');
		return map;
	}

	public static boolean isATCG(Character c) {
		switch (c) {
		case 'A':
			return true;
		case 'T':
			return true;
		case 'C':
			return true;
		case 'G':
			return true;
		case 'a':
			return true;
		case 't':
			return true;
		case 'c':
			return true;
		case 'g':
			return true;

		}
		return false;
	}

	/**
	 * Applies 10^(-(c-33)/10): '5' gives 20 and so 0.01.
	 */
	public static double getErrorProbFromCharacter(Character c) {
		return Math.pow(10, -(((double) c - 33)) / 10d);

	}

	/**
	 * Removes both gap forms used in the data, '_' and '-'.
	 */
	public String skipDashes(String seq) {
		return seq.replaceAll("_|-", "");
	}

	@SuppressWarnings("unused")
	private String invert(String ORFinverted) {
		StringBuffer result = new StringBuffer();
		for (int i = ORFinverted.length() - 1; i >= 0; i--) {
			Character c = ORFinverted.charAt(i);
			if (c != (char) 45)
				result.append(invertMap.containsKey(c) ? invertMap.get(c) : c);
		}
		return result.toString();
	}

	/**
	 * Also turns '_' into '-', so gap checks downstream need only test '-'.
	 */
	private String toUpperCase(String rawSequence) {

		String result = rawSequence.toUpperCase();
		result = result.replaceAll("_", "-");
		return result;
	}

}
