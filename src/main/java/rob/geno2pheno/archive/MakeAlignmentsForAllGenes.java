/*
 * For each gene in the aligned reference annotation, writes the reference ORF's sequence as a
 * single-record FASTA file in a fixed folder, with input and output paths set in the fields. Genes
 * with the same name overwrite each other's file.
 */
package rob.geno2pheno.archive;

import java.util.ArrayList;
import java.util.List;

import org.biojava.bio.seq.Sequence;
import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.TextFileUtilities;

public class MakeAlignmentsForAllGenes {

	String out = "/data/Projects/Geno2pheno/repeatAnalysis/";
	String alignedGenomeGff = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	String dataDirectory = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	public static void main(String[] args) {
		new MakeAlignmentsForAllGenes().run();
	}

	/** Writes the reference sequence of each gene (without gaps) as FASTA to out/<gene>.fa, the input of the repeat search. */
	private void run() {
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		for (GeneAnnotation ga : ram.getAnnotations().values()) {
			// Takes the "ref" entry from the ORFs returned for offset argument 0.
			Sequence seq = sm.getORF(ga, 0).get("ref").getBiojavaSequence();
			List<String> lines = new ArrayList<String>();
			lines.add(">" + ga.getName());
			// The whole sequence goes on one upper-cased line, with no wrapping.
			lines.add(seq.seqString().toUpperCase());
			TextFileUtilities.saveToFile(lines, out + ga.getName() + ".fa");
		}
	}
}
