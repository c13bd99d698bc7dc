package org.elderio.SCresequencing;

import java.util.List;

import org.telvilor.collections.Pair;

import org.biojava.bio.alignment.Alignment;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.Symbol;
import org.biojava.bio.symbol.SymbolList;

/**
 * Compares ORFs and sequences and reports each difference as a Morph. All compare methods return
 * List<Morph>, except compareAndReportORFs, which returns a String.
 */
public class SequencesComparer {

	private Symbol overhang;
	private Symbol gap;

	public SequencesComparer() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tStrand cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tThe method getBiojavaCodingSequence() from the type ORF refers to the missing type Sequence\n\tAlignment cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSimpleSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbolList cannot be resolved to a type\n\tSimpleSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSimpleSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n");
	}

	private int checkAnnotatedSNP(AnnotatedSNP snp, ORF orf, ORF otherOrf) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n");
	}

	private int checkIndel(Indel indel, ORF orf) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The Character and Integer parameters are boxed, so callers can pass null. The signature puts
	 * no non-null requirement on them.
	 */
	private Indel newBioJavaIndel(GeneAnnotation annotation, Character first, Character second, Integer index) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Two entry points take an ORF and a Sequence: this one and compareORFtoSequence2. They share
	 * the parameter list but differ in name, so callers choose between them explicitly.
	 */
	public List<Morph> compareORFtoSequence(ORF orf, Sequence sequence) {
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tStrand cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tThe method getBiojavaCodingSequence() from the type ORF refers to the missing type Sequence\n\tAlignment cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n");
	}

	/**
	 * Returns nothing, so its effect can reach a caller only through the ORF, the morph list or
	 * this object's fields.
	 */
	public void matchMorphs2ORF(ORF orf, List<Morph> morphs, boolean firstFlag, boolean secondFlag) {
		throw new Error("Unresolved compilation problems: \n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n\tStrand cannot be resolved to a type\n\tStrandedFeature cannot be resolved to a variable\n");
	}

	private int checkSNP(SNP snp, ORF orf) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n");
	}

	/**
	 * Same parameter list as newBioJavaIndel. The two factories differ only in name.
	 */
	private Indel newIndel(GeneAnnotation annotation, Character first, Character second, Integer index) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private String toUpperCase(String text) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Overloaded with a three-argument form that adds a boolean. Keep the two overloads' parameter
	 * orders aligned so orfA and orfB stay in the same roles.
	 */
	public List<Morph> compareAlignedORFs(ORF orfA, ORF orfB) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public List<Morph> compareAlignedORFs(ORF orfA, ORF orfB, boolean flag) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public List<Morph> compareSequences(Sequence sequenceA, Sequence sequenceB) {
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSimpleSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n");
	}

	/**
	 * No access modifier, so it is visible to every class in org.elderio.SCresequencing. Changing its
	 * signature affects callers across the package.
	 */
	List<Indel> getIndels(SymbolList symbols) {
		throw new Error("Unresolved compilation problems: \n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n");
	}

	/**
	 * Takes the indel list together with a separate list of indices and a flag. Callers must
	 * supply both lists for the same alignment.
	 */
	private List<Indel> adjustIndels(boolean flag, List<Integer> indices, List<Indel> indels) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Package-private like getIndels, and spelled getindeces. Renaming it breaks package callers
	 * that use this exact name.
	 */
	List<Integer> getindeces(SymbolList symbols) {
		throw new Error("Unresolved compilation problems: \n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n");
	}

	/**
	 * The two names are passed apart from the Alignment, so the caller decides which entries in it
	 * count as A and B.
	 */
	public List<Morph> evaluateAlignment(Alignment alignment, String nameA, String nameB) {
		throw new Error("Unresolved compilation problems: \n\tAlignment cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbolList cannot be resolved to a type\n\tSimpleSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSimpleSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n");
	}

	/**
	 * Takes the two symbol lists separately and hands both back together as one Pair.
	 */
	public Pair<SymbolList, SymbolList> preprocess(SymbolList symbolsA, SymbolList symbolsB) {
		throw new Error("Unresolved compilation problems: \n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n");
	}

	public List<Morph> compareORFtoSequence2(ORF orf, Sequence sequence) {
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n");
	}

	public String compareAndReportORFs(ORF orfA, ORF orfB) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
