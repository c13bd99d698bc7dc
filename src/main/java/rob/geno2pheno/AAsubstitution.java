package rob.geno2pheno;

import org.biojava.bio.symbol.AtomicSymbol;

/**
 * Every constructor and method of this class throws Error. No instance can ever be built, and the
 * fields below are never set through the constructor.
 */
public class AAsubstitution {
	public AtomicSymbol original;
	public Integer relativeLocation;
	public AtomicSymbol replacement;
	public boolean functionalEffect;
	public String identifier;
	public AAsubstitution(AtomicSymbol original,
		      Integer relativeLocation, AtomicSymbol replacement, String identifier){
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDefaultProteinSymbolTokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n");
	}
	/**
	 * equals and hashCode both throw, so instances cannot be compared or stored in hashed
	 * collections.
	 */
	@Override
		public int hashCode() {
			throw new Error("Unresolved compilation problem: \n");
		}

	 @Override
		public boolean equals(Object other) {
			throw new Error("Unresolved compilation problem: \n");
		}
	  
	  @Override
		public String toString() {
			throw new Error("Unresolved compilation problem: \n");
		}
	  
		/**
		 * Throws Error, like toString, so no description text is ever produced.
		 */
		public String getDescription(){
			throw new Error("Unresolved compilation problems: \n\tSymbolTokenization cannot be resolved to a type\n\tThe method getDefaultProteinSymbolTokenization() from the type BioJavaUtilities refers to the missing type SymbolTokenization\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tIllegalSymbolException cannot be resolved to a type\n");
		}
}
