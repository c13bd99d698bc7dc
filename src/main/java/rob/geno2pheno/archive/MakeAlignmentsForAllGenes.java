package rob.geno2pheno.archive;

public class MakeAlignmentsForAllGenes {

	String out = "/data/Projects/Geno2pheno/repeatAnalysis/";
	String alignedGenomeGff = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	public static void main(String[] args) {
		new MakeAlignmentsForAllGenes().run();
	}

	private void run() {
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n");
	}
}
