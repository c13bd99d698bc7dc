package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.TextFileUtilities;

public class PrimerPickingScript {

	String dataDirectory = 	"/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	public static String outputDirectory = "/Users/analyst/Projects/Geno2pheno/finalRun/primers3/newRun/";
	public static String primerProgram = "/Users/analyst/Projects/Geno2pheno/primer3-1.1.4-OSX/bin/primer3_core";
	ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
	SequenceManager sm = new SequenceManager(dataDirectory);

	public static void main(String[] args) {
		PrimerPickingScript op = new PrimerPickingScript();
		op.dumpSequencesForMutations("/Users/analyst/Projects/Geno2pheno/finalRun/indels/makePrimers.txt", "/Users/analyst/Projects/Geno2pheno/finalRun/indels/sequences/");
	}

	public void dumpSequencesForMutations(String inputFile, String outputDir){
		throw new Error("Unresolved compilation problems: \n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n");
	}

	public static void dumpMutationAnnotations(SequenceManager sm, ORF orf, String strain, Morph m){
		// Any exception is printed and swallowed, so a failure for one mutation does not reach the
		// caller and simply leaves no primer file.
		try{
		System.out.println(strain);
		String sequence = sm.getChromosomeSequences(orf.getGeneAnnotation().getTemplateID(), 30, false, true).get(strain).object1;
		SortedIntListSet indexList = sm.getIndexListOfGapFreeSequence(sequence);
		// 300 bases of flanking sequence on each side of the mutation
		int start = indexList.binarySearch(m.getStartPos()) - 300;
		// The window is 300 bases on each side of the mutation. If the mutation lies within 300
		// bases of either sequence end, the substring below throws and nothing is written.
		int end =  indexList.binarySearch(m.getFinalPos()) + 300;
		sequence = sm.skipDashes(sequence);
		// The index-list positions are used as offsets into the dash-free sequence, which is why
		// the dashes are skipped first. The target length is the mutation span plus 600.
		String target = sequence.substring(start, end);

		List<String> lines = new ArrayList();
		// The name is both the primer record ID and the output file name, so the strain, gene name
		// and description must be usable in a path.
		String name = strain+"_"+orf.getGeneAnnotation().getName()+ "_"+m.getShortDescription();
		lines.add("PRIMER_SEQUENCE_ID="+name);
		lines.add("SEQUENCE="+target.toLowerCase());
		// In Primer3 a TARGET is given as start,length. The region from 250 to 349 puts the
		// mutation start, at offset 300, in its middle, with 50 bases on either side.
		lines.add("TARGET="+250+","+100);
		lines.add("PRIMER_OPT_SIZE="+20);
		lines.add("PRIMER_MIN_SIZE="+18);
		lines.add("PRIMER_MAX_SIZE="+27);
		lines.add("PRIMER_NUM_NS_ACCEPTED="+1);
		lines.add("PRIMER_PRODUCT_SIZE_RANGE=100-300");
		lines.add("PRIMER_FILE_FLAG=1");
		lines.add("PRIMER_EXPLAIN_FLAG=1");
		// A line holding only "=" ends a Primer3 input record.
		lines.add("=");
		TextFileUtilities.saveToFile(lines, outputDirectory+name+".txt");
		runPrimer3(outputDirectory+name+".txt", outputDirectory);
		

		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	private static void runPrimer3(String sourceFile, String path){
		try {
			
			// The input file is pushed to the program's standard input. The working directory is
			// outputDirectory, so files the program writes land beside the input.
			ProcessUtilities.runProgramPushingStandardInput(primerProgram, null, 60, new File(outputDirectory), sourceFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
