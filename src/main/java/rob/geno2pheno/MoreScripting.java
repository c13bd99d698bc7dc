package rob.geno2pheno;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class MoreScripting {
	String dataDirectory = "/Users/asmith/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/Users/asmith/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";

	public static void main(String[] args) {
		new MoreScripting().DumpSequencesForPrimers();
	}
	/*
	 * Prints, for every gene, the mutated bases together with the strain sequence,
	 * as a starting point for primer design.
	 */
	private void DumpSequencesForPrimers(){
		File[] filesInDir = new File(dataDirectory).listFiles();
		Collection<ORF> uniafiedGenes = Utils.getAllOrfsFromMatchFiles(filesInDir, alignedGenomeGff);
		for(ORF orf : uniafiedGenes){
			List<Mutation> muts = orf.getMuts();
			
			String strainGene = orf.getBiojavaSequence(true).seqString();
			System.out.println(orf.getName());
			for(Mutation m : muts){
				//subtracting start means that the sequence will start at 0.
				int loc = m.loc - orf.start;
				System.out.println("#mutation " + strainGene.charAt(loc));
				// The full strain gene is printed again after every mutation.
				System.out.println(strainGene);
				System.out.println();
			}
		}
	}
	
}
