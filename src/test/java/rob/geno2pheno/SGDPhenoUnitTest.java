/*
 * Tests SGDPhenoUnit. The first test runs main on the FinalRunData SGD phenotype file, with one
 * extra line appended. The second gives lines built by line() to parseSGDPheno and evaluateSets.
 * Parsing groups genes into SGDPhenoDataset sets keyed by paper, phenotype, condition, study type
 * and mutant type. A set's direction and effectSize fields decide which genes it yields;
 * evaluateSets picks sets by study type.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.finalRun.FinalRunData;

public class SGDPhenoUnitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsTheGeneSetsOfTheSgdFile() throws Exception {
		// Installed before the try, so finally unlinks only what was installed.
		File root = FinalRunData.install(tmp);
		try {
			// a line of an unknown mutant type: printed and left out
			Files.write(new File(root, "essentialFiles/SGDPheno/phenotype_data.tab").toPath(),
					line("YBR099W", 1, "systematic mutation set", "knockout", "growth: decreased", "").getBytes(), StandardOpenOption.APPEND);
			String[] out = FinalRunData.printed(() -> SGDPhenoUnit.main(new String[0])).split("\n");
			// the caffeine set (classical genetics) is left out, the large-scale survey kept
			assertEquals(6, out.length);
			assertEquals("16729036|resistance to chemicals|sodium chloride|1|0\t8\t[YBR001W, YBR002W, YBR003W, YBR004W, YBR005W, YBR006W, YBR007W, YBR008W]", out[3]);
			assertTrue(out[5], out[5].startsWith("22222222|vegetative growth||5|0\t7\t"));
		} finally {
			FinalRunData.unlink();
		}
	}

	/**
	 * One tab-separated SGD line: gene, ORF type, an empty column, an id, the PMID field, study,
	 * mutant type, an empty column, the strain, phenotype, the condition NaCl, an empty column,
	 * then details.
	 */
	static String line(String gene, int pmid, String study, String mutant, String phenotype, String details) {
		return gene + "\tORF\t\tS0001\tPMID: " + pmid + "|SGD_REF: S1\t" + study + "\t" + mutant + "\t\tS288C\t" + phenotype + "\tNaCl\t\t" + details + "\n";
	}

	@Test
	public void parsesStudyTypesMutantTypesAndQualifiers() {
		String p = "resistance to chemicals: ";
		// The phenotype text is split at its colon: "resistance to chemicals" goes into the key,
		// and the word after it is the qualifier. Systematic mutation set is type 1, large-scale
		// survey 5, classical genetics 0 and competitive growth 4; the mutant types null,
		// overexpression and conditional are 0, 1 and 2.
		Map<String, SGDPhenoDataset> map = SGDPhenoUnit.parseSGDPheno(Arrays.asList((line("G1", 1, "systematic mutation set", "null", p + "decreased", "hypersensitive")
				+ line("G2", 1, "systematic mutation set", "null", p + "increased", "")
				+ line("G3", 1, "systematic mutation set", "null", p + "absent", "moderate defect")
				+ line("G4", 2, "large-scale survey", "overexpression", p + "decreased", "")
				+ line("G5", 3, "classical genetics", "null", p + "decreased", "")
				+ line("G6", 4, "competitive growth: fitness profiling after 20 generations", "conditional", p + "decreased", "")
				+ line("G7", 5, "large-scale survey", "knockout", p + "decreased", "")).split("\n")));
		// one set per paper, phenotype and condition: descriptor ends in study type and mutant type
		assertEquals("[1|resistance to chemicals|NaCl|1|0, 2|resistance to chemicals|NaCl|5|1, 3|resistance to chemicals|NaCl|0|0, "
				+ "4|resistance to chemicals|NaCl|4|2, null|null|null|0|0]", new TreeSet<String>(map.keySet()).toString());
		SGDPhenoDataset set = map.get("1|resistance to chemicals|NaCl|1|0");
		// G1 (decreased) and G3 (absent) are in; G2 (increased) is out.
		assertEquals("[G1, G3]", new TreeSet<String>(set).toString()); // WORSE: all but increased
		set.direction = SGDPhenoDataset.BETTER;
		assertEquals("[G2]", new TreeSet<String>(set).toString());
		set.direction = SGDPhenoDataset.BOTH;
		set.effectSize = SGDPhenoDataset.STRONG;
		// With STRONG, only G1, whose details say hypersensitive, stays; G3 says moderate defect.
		assertEquals("[G1]", new TreeSet<String>(set).toString());
		// genome-wide studies are types 1 to 5 (systematic mutation set to large-scale survey)
		assertEquals("[1|resistance to chemicals|NaCl|1|0, 2|resistance to chemicals|NaCl|5|1, 4|resistance to chemicals|NaCl|4|2]",
				new TreeSet<String>(SGDPhenoUnit.evaluateSets(map, SGDPhenoUnit.WORSE, SGDPhenoUnit.MODERATE, true).keySet()).toString());
	}
}
