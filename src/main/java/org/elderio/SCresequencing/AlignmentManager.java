package org.elderio.SCresequencing;

import org.biojava.bio.alignment.Alignment;
import jaligner.matrix.Matrix;
import org.biojava.bio.alignment.NeedlemanWunsch;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.alignment.SubstitutionMatrix;

/**
 * Every constructor and method here throws java.lang.Error with a fixed message, so no instance
 * can be created and no alignment is ever returned. Error is not a subclass of Exception, so a
 * caller's catch (Exception) block will not intercept it; only catch (Error) or catch (Throwable)
 * will.
 */
public class AlignmentManager {
	Matrix matrix;
	private NeedlemanWunsch seqalign;
	private SubstitutionMatrix subm;

	/**
	 * Always throws Error, so code that only reaches the static method below still gets an Error
	 * at its first call.
	 */
	public AlignmentManager(){
		throw new Error("Unresolved compilation problems: \n\tThe import jaligner cannot be resolved\n\tThe import jaligner cannot be resolved\n\tThe import jaligner cannot be resolved\n\tThe import jaligner cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojavax cannot be resolved\n\tThe import org.biojavax cannot be resolved\n\tThe import org.biojavax cannot be resolved\n\tMatrix cannot be resolved to a type\n\tNeedlemanWunsch cannot be resolved to a type\n\tSubstitutionMatrix cannot be resolved to a type\n\tSubstitutionMatrix cannot be resolved to a type\n\tSubstitutionMatrix cannot be resolved to a type\n\tDNATools cannot be resolved\n\tNeedlemanWunsch cannot be resolved to a type\n\tSmithWaterman cannot be resolved to a type\n\tSubstitutionMatrix cannot be resolved to a type\n\tMatrix cannot be resolved to a type\n\tMatrixLoader cannot be resolved\n\tNamedInputStream cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tNeedlemanWunsch cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a variable\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a variable\n\tjaligner cannot be resolved to a type\n\tSmithWatermanGotoh cannot be resolved\n\tMatrix cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tRichSequenceIterator cannot be resolved to a type\n\tIOTools cannot be resolved\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tRichSequence cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n");
	}

	/**
	 * Throws Error for any input, including null sequences; s1 and s2 are never read.
	 */
	public Alignment defaultDNANeedleManWunschAlignment(Sequence s1, Sequence s2){
		throw new Error("Unresolved compilation problems: \n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tNeedlemanWunsch cannot be resolved to a type\n");
	}

	/**
	 * Throws Error for any input; no alignment object is produced.
	 */
	public Alignment WatermanSmithAlignment(Sequence s1, Sequence s2){
		throw new Error("Unresolved compilation problems: \n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a variable\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a type\n\tjaligner cannot be resolved to a variable\n\tjaligner cannot be resolved to a type\n\tSmithWatermanGotoh cannot be resolved\n\tMatrix cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n");
	}

	/**
	 * Throws Error for any input; callers cannot fall back to this method instead of the two
	 * above.
	 */
	public Alignment altNeedleWunschComparison(Sequence s1, Sequence s2){
		throw new Error("Unresolved compilation problems: \n\tAlignment cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAlignment cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tDNATools cannot be resolved\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n");
	}

	/**
	 * Static, so it throws Error without needing an instance; the file name is never opened or
	 * checked.
	 */
	public static Alignment loadDNAAlignmentFromFile(String alignmentsFile){
		throw new Error("Unresolved compilation problems: \n\tAlignment cannot be resolved to a type\n\tRichSequenceIterator cannot be resolved to a type\n\tIOTools cannot be resolved\n\tThe method getDNATokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tSymbolList cannot be resolved to a type\n\tSymbolList cannot be resolved to a type\n\tRichSequence cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n\tSimpleAlignment cannot be resolved to a type\n");
	}

	/**
	 * Throws Error; no matrix text is returned.
	 */
	private String loadDNASubMatrix() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
