package rob.geno2pheno.archive;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.elderio.SCresequencing.ReferenceAnnotationManager;

public class CedricData {

	ReferenceAnnotationManager ram;
	String path;
	
	public CedricData() {
		throw new Error("Unresolved compilation problems: \n\tThe constructor ReferenceAnnotationManager() is undefined\n\tThe method getSequence(GeneAnnotation, int) from the type SequenceManager refers to the missing type Sequence\n");
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void run() throws FileNotFoundException, IOException {
		throw new Error("Unresolved compilation problem: \n\tThe method getSequence(GeneAnnotation, int) from the type SequenceManager refers to the missing type Sequence\n");
	}
}
