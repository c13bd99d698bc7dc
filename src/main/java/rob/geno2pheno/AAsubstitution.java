package rob.geno2pheno;

import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.IllegalSymbolException;

import rob.utilities.BioJavaUtilities;

public class AAsubstitution {
	public AtomicSymbol original;
	public Integer relativeLocation;
	public AtomicSymbol replacement;
	public boolean functionalEffect;
	public String identifier;
	public AAsubstitution(AtomicSymbol original,
		      Integer relativeLocation, AtomicSymbol replacement, String identifier){
		this.original = original;
		this.relativeLocation = relativeLocation;
		this.replacement = replacement;
		this.identifier = identifier;
	}
	/**
	 * Equal when gene, original, location and replacement are, so a substitution seen in a strain
	 * matches the same one in a test set, and the same change in two genes stays two.
	 */
	@Override
		public int hashCode() {
			return java.util.Objects.hash(identifier, original, relativeLocation, replacement);
		}

	 @Override
		public boolean equals(Object other) {
			if (!(other instanceof AAsubstitution)) return false;
			AAsubstitution o = (AAsubstitution) other;
			return java.util.Objects.equals(identifier, o.identifier) && original == o.original && java.util.Objects.equals(relativeLocation, o.relativeLocation) && replacement == o.replacement;
		}
	  
	  @Override
		public String toString() {
			return getDescription();
		}
	  
		/**
		 * One-letter notation, e.g. A51V; null (printed) for a symbol without one.
		 */
		public String getDescription(){
			SymbolTokenization st = BioJavaUtilities.getDefaultProteinSymbolTokenization();
			try {
				return st.tokenizeSymbol(original) + relativeLocation + st.tokenizeSymbol(replacement);
			} catch (IllegalSymbolException e) {
				e.printStackTrace();
				return null;
			}
		}
}
