package rob.geno2pheno;

import org.elderio.SCresequencing.GeneAnnotation;

/**
 * The translation of a gene in one strain: one residue character per aligned column, '-' for a gap.
 */
public class TranslatedGene {
	GeneAnnotation annotation;
	String sequence;

	public TranslatedGene(GeneAnnotation annotation, String sequence) {
		this.annotation = annotation;
		this.sequence = sequence;
	}
}
