package rob.geno2pheno;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.Symbol;
import org.biojava.bio.symbol.SymbolList;

/**
 * Translates coding DNA with the standard code. Gaps are dropped first and a trailing incomplete
 * codon is ignored.
 */
public class Translator {

	public static SymbolList doBioJavaTranslation(String dna) {
		String s = dna.replaceAll("[-_=.]", "");
		s = s.substring(0, s.length() - s.length() % 3);
		try {
			return DNATools.toProtein(DNATools.createDNA(s));
		} catch (BioException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Three-letter upper-case codes, "STP" for a stop and "XXX" for an ambiguous codon, e.g.
	 * "ATGTAA" gives "METSTP". Null for null or for characters that are not DNA.
	 */
	public static String translate(String dna) {
		if (dna == null)
			return null;
		try {
			SymbolList protein = doBioJavaTranslation(dna);
			SymbolTokenization names = ProteinTools.getTAlphabet().getTokenization("name");
			StringBuilder sb = new StringBuilder(protein.length() * 3);
			for (int i = 1; i <= protein.length(); i++) {
				Symbol s = protein.symbolAt(i);
				String name = s instanceof AtomicSymbol ? names.tokenizeSymbol(s).toUpperCase() : "XXX";
				sb.append("TER".equals(name) ? "STP" : name);
			}
			return sb.toString();
		} catch (BioException | IllegalArgumentException e) {
			return null;
		}
	}
}
