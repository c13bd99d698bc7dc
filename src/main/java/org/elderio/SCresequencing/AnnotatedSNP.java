/*
 * An SNP that can also carry an amino-acid substitution, which stays null until setAas is called;
 * both constructors pass their arguments straight to SNP.
 */
package org.elderio.SCresequencing;

import rob.geno2pheno.AAsubstitution;

public class AnnotatedSNP extends SNP {
	
	AAsubstitution aas = null;

	
	public AAsubstitution getAas() {
		return aas;
	}

	public void setAas(AAsubstitution aas) {
		this.aas = aas;
	}

	public AnnotatedSNP(int refAlignedPos, int alignedSNPErrorProb, char ref, char snp, String chromosome) {
		super(refAlignedPos, alignedSNPErrorProb, ref, snp, chromosome);
	}

	public AnnotatedSNP(int pos, ORF orf, Character ref) {
		super(pos, orf, ref.charValue());
	}

}
