package rob.geno2pheno.archive;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.biojava.bio.seq.Sequence;
import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;

/**
 * Writes, per gene of the reference annotation, the gene's sequence (without gaps) of the
 * reference and of every strain as FASTA to path/cedric/<gene>.fasta (the folder must exist).
 */
public class CedricData {

	ReferenceAnnotationManager ram;
	String path;
	
	public CedricData() {
		path = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/";
		ram = new ReferenceAnnotationManager(path + "ref/genomeAligned.gff");
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		new CedricData().run();
	}

	private void run() throws FileNotFoundException, IOException {
		SequenceManager sm = new SequenceManager(path + "match/");
		for (GeneAnnotation ga : ram.getAnnotations().values()) {
			PrintStream out = new PrintStream(new FileOutputStream(path + "cedric/" + ga.getName() + ".fasta"));
			for (Sequence seq : sm.getSequence(ga, 30).values())
				out.println(">" + seq.getName() + "\n" + seq.seqString());
			out.close();
		}
	}
}
