package rob.geno2pheno;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;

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
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		for(GeneAnnotation ga : ram.getAnnotations().values()){
		Map<String, ORF> orfs = sm.getORF(ga, 0);
		for(Entry<String, List<Morph>> e : sm.getMorphsForGene(ga).entrySet()){
			List<Morph> muts = e.getValue();
			if (muts.isEmpty()) continue;
			// the strain's aligned sequence, so that column positions index it
			String strainGene = orfs.get(e.getKey()).getRawSequence();
			System.out.println(ga.getName() + "\t" + e.getKey());
			for(Morph m : muts){
				//subtracting start means that the sequence will start at 0.
				int loc = m.getStartPos() - ga.getFirst();
				System.out.println("#mutation " + strainGene.charAt(loc));
				// The full strain gene is printed again after every mutation.
				System.out.println(strainGene);
				System.out.println();
			}
		}
		}
	}
	
}
