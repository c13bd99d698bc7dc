package rob.geno2pheno;

import java.util.Collection;
import java.util.Map;

import org.biojava.bio.seq.Sequence;

public class FastaWrapper {

	/**
	 * Always throws Error, so no sequence map is returned for any file or set of names.
	 */
	public static Map<String, Sequence> getFastaSequences(String fastaFilePath, Collection<String> namesNeeded){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAlphabet cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tSymbolTokenization cannot be resolved to a type\n\tRichSequenceIterator cannot be resolved to a type\n\tRichSequence cannot be resolved\n\tRichSequence cannot be resolved to a type\n");
	}


}
