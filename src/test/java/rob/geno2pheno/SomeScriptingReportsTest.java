/*
 * Runs SomeScripting's report methods in turn over the FinalRunData alignment. Each writes a text
 * file into the fixed analysis directory, and the files are read back as sets of lines, so line
 * order does not matter. A second part walks the chrII genes, loads their ORFs from the match
 * directory, and asks OldVariationEvaluator for LOF reports with the flag off and on. Only reports
 * with a positive pLOF are collected.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.finalRun.FinalRunData;

/**
 * SomeScripting's per-gene reports and OldVariationEvaluator's LOF report on the alignment of FinalRunData:
 * YBR001W (SK1 E3V, W303 synonymous), YBR002W (- strand, SK1 a stop at residue 20 of 40), YBR003W (W303 lacks codon 5).
 */
public class SomeScriptingReportsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The fixed directory the report methods write into and read the ORF list from.
	 */
	static final String WORKDIR = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";

	static Set<String> read(String name) throws Exception {
		// Reading into a set ignores line order and repeated lines.
		return new HashSet<String>(Files.readAllLines(Paths.get(WORKDIR + name + ".txt")));
	}

	@Test
	public void reportsPerGeneAndStrain() throws Exception {
		File root = FinalRunData.install(tmp);
		try {
			new File(WORKDIR).mkdirs();
			// Lists YBR001W in this file; it then appears in none of the per-gene reports below.
			StrainSorterFixture.save(WORKDIR + "dubious_silenced_merged_deleted_ORFs.csv", List.of("\"YBR001W\"\ta\tb\tc\td\te"));
			SomeScripting s = new SomeScripting();
			s.analyseNeutralStops();
			s.distributionIndels();
			s.substitutionRate();
			s.mutationRate();
			s.getUniResidues(30, 3);
			s.reportForStatistics();
			// SK1's stop in YBR002W falls at residue 20 of its 40.
			assertEquals(Set.of("YBR002W\tSK1\t20\t40\t0.01"), read("neutralStops"));
			assertEquals(Set.of("YBR003W\tW303\t3\t0.41379312"), read("indelDistribution"));
			// the deletion leaves YBR003W's codons unpaired: none counted
			assertEquals(Set.of("YBR002W\tW303\t40\t0\t0", "YBR002W\tSK1\t40\t0\t1", "YBR003W\tW303\t10\t0\t0", "YBR003W\tSK1\t10\t0\t0"),
					read("substitutionRate"));
			// The rate is the mutation count over the length: 1 of 40 gives 0.025, and 1 of 10
			// gives 0.1.
			assertEquals(Set.of("YBR002W\tW303\t0\t40\t0.0", "YBR002W\tSK1\t1\t40\t0.025", "YBR003W\tW303\t1\t10\t0.1", "YBR003W\tSK1\t0\t10\t0.0"),
					read("mutationRate"));
			// two strains: no gene is covered by three
			assertEquals(Set.of(), read("uniResidues"));
			assertEquals(Set.of("SK1\tYBR002W\tpLOF 0.99\tlost residues 20\t[]\t40", "W303\tYBR002W\tpLOF 0.0\tlost residues 0\t[]\t40",
					"W303\tYBR003W\tpLOF 0.3999999761581421\tlost residues 0\t[]\t10", "SK1\tYBR003W\tpLOF 0.0\tlost residues 0\t[]\t10"),
					read("reportForStatistics"));

			// YBR001W's E3V gets the prior where SIFT does not run; residue by residue, the deletion shifts YBR003W's last residues
			String dir = root + "/Sacharomyces_Resequencing/";
			Map<String, String> reports = new java.util.TreeMap<String, String>();
			// All three test genes sit on chrII.
			for (GeneAnnotation ga : new ReferenceAnnotationManager(dir + "cere/ref/genomeAligned.gff").indexByChromosome().get("chrII")) {
				Map<String, ORF> orfs = new SequenceManager(dir + "cere/match/").getORF(ga, 30);
				// The reference is taken out so only strain ORFs are passed as the list to
				// compare.
				ORF ref = orfs.remove("ref");
				OldVariationEvaluator ove = new OldVariationEvaluator();
				// Keys join the gene, " alt " when the flag is on, and the number of
				// substitutions; values are pLOF to four places and the lost residues.
				for (boolean alt : new boolean[] { false, true })
					for (OldVariationEvaluator.MutationReport r : ove.getLikelihoodOfLOFReport(ref, new ArrayList<ORF>(orfs.values()), alt).values())
						if (r.pLOF > 0)
							reports.put(ga.getName() + (alt ? " alt " : " ") + r.aases.size(), String.format("%.4f %d", r.pLOF, r.lostAAs));
			}
			// Only with the flag on does YBR003W show four substitutions, a higher pLOF of 0.7447
			// and one lost residue.
			assertEquals("{YBR001W 1=0.2800 0, YBR001W alt 1=0.2800 0, YBR002W 0=0.9900 20, YBR002W alt 0=0.9900 20, "
					+ "YBR003W 0=0.4000 0, YBR003W alt 4=0.7447 1}", reports.toString());
		} finally {
			FinalRunData.unlink();
		}
	}
}
