package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.finalRun.GeneMutReport;
import rob.utilities.BioJavaUtilities;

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

	/**
	 * For each indel line of the variant table in inputFile: the reference's and the strain's gene
	 * sequences to outputDir/<strain>_<gene>.fasta, then primers around the indel.
	 */
	public void dumpSequencesForMutations(String inputFile, String outputDir){
		new File(outputDir).mkdirs();
		for (String line : TextFileUtilities.loadFromFile(inputFile)){
			String[] cells = line.split("\t");
			Morph m = cells.length > 7 ? GeneMutReport.mapLine2Morph(sm, ram, line) : null;
			if (m == null){
				System.out.println("no morph for\t" + line);
				continue;
			}
			String strain = SequenceManager.parseStrainName(cells[0]);
			Map<String, ORF> orfs = sm.getORF(ram.getAnnotationByName(cells[1]), 0);
			BioJavaUtilities.write2Fasta(orfs.get("ref").getBiojavaSequence(), outputDir + strain + "_" + cells[1] + ".fasta");
			BioJavaUtilities.writeSequenceMap(Collections.singletonMap(strain, orfs.get(strain).getBiojavaSequence()), outputDir + strain + "_" + cells[1] + ".fasta");
			dumpMutationAnnotations(sm, orfs.get(strain), strain, m);
		}
	}

	public static void dumpMutationAnnotations(SequenceManager sm, ORF orf, String strain, Morph m){
		// Any exception is printed and swallowed, so a failure for one mutation does not reach the
		// caller and simply leaves no primer file.
		try{
		System.out.println(strain);
		String sequence = sm.getChromosomeSequences(orf.getGeneAnnotation().getTemplateID(), 30, false, true).get(strain).object1;
		SortedIntListSet indexList = sm.getIndexListOfGapFreeSequence(sequence);
		// 300 bases of flanking sequence on each side of the mutation. The morph's columns are
		// 1-based, the index list 0-based; a deletion in the strain lies on its gaps, where the
		// search gives the place of the next base.
		int start = indexList.binarySearch(m.getStartPos() - 1);
		start = (start < 0 ? -start - 1 : start) - 300;
		// The window is 300 bases on each side of the mutation. If the mutation lies within 300
		// bases of either sequence end, the substring below throws and nothing is written.
		int end =  indexList.binarySearch(m.getFinalPos() - 1);
		end = (end < 0 ? -end - 1 : end) + 300;
		sequence = sm.skipDashes(sequence);
		// The index-list positions are used as offsets into the dash-free sequence, which is why
		// the dashes are skipped first. The target length is the mutation span plus 600.
		String target = sequence.substring(start, end);

		List<String> lines = new ArrayList();
		// The name is both the primer record ID and the output file name, so the strain, gene name
		// and description must be usable in a path.
		String name = strain+"_"+orf.getGeneAnnotation().getName()+ "_"+m.getShortDescription();
		lines.add("SEQUENCE_ID="+name);
		lines.add("SEQUENCE_TEMPLATE="+target.toLowerCase());
		// In Primer3 a SEQUENCE_TARGET is given as start,length. The region from 250 to 349 puts the
		// mutation start, at offset 300, in its middle, with 50 bases on either side.
		lines.add("SEQUENCE_TARGET="+250+","+100);
		lines.add("PRIMER_OPT_SIZE="+20);
		lines.add("PRIMER_MIN_SIZE="+18);
		lines.add("PRIMER_MAX_SIZE="+27);
		lines.add("PRIMER_MAX_NS_ACCEPTED="+1);
		lines.add("PRIMER_PRODUCT_SIZE_RANGE=100-300");
		lines.add("P3_FILE_FLAG=1");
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
