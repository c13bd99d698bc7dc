package rob.geno2pheno.finalRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The finalRun jobs that run without R, each on the data of FinalRunData.
 */
public class FinalRunJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File root;

	@BeforeClass
	public static void install() throws Exception {
		root = FinalRunData.install(tmp);
	}

	@AfterClass
	public static void uninstall() throws Exception {
		FinalRunData.unlink();
	}

	@Test
	public void parse2LSCWritesTheStrainsWithAPhenotypePerCondition() throws Exception {
		parse2LSC.main(new String[0]);
		Map<String, Set<String>> positives = new HashMap<String, Set<String>>();
		for (String line : FinalRunData.read(root, "growthonSDMedium/all/evaluations/strainsWithPhenotypes.txt")) {
			List<String> cells = Arrays.asList(line.split("\t"));
			positives.put(cells.get(0), new HashSet<String>(cells.subList(1, cells.size())));
		}
		assertEquals(set("SK1", "W303"), positives.get("NaCl 1.25M"));
		assertEquals(set("Y55", "YPS128", "NCYC110"), positives.get("Hydroxyurea 15mg/ml"));
		// SK1's second cell did not grow; Y55 is excluded on the cisplatin plate
		assertEquals(set("SK1", "DBVPG6044"), positives.get("Cisplatin 100ug/ml"));
		// galactose plates are measured against YJM978
		assertEquals(set("W303"), positives.get("Galactose"));
		assertEquals(set(), positives.get("Glucose 2%"));
	}

	@Test
	public void observedPhenotypeManagerCountsTheStrainsGrowingWorse() throws Exception {
		String out = FinalRunData.printed(() -> ObservedPhenotypeManager.main(new String[0]));
		assertTrue(out, out.contains("NaCl 1.25M\t2\t"));
		assertTrue(out, out.contains("Hydroxyurea 15mg/ml\t3\t"));
		assertTrue(out, out.contains("Cisplatin 100ug/ml\t2\t"));
		assertTrue(out, out.contains("NaCl 0.85M\t0\t[]"));
		assertTrue(out, out.endsWith("n\t[]\n"));
	}

	/** every strain is made relative to S288C, also the strains after it in the map (YPS606) */
	@Test
	public void observedPhenotypeManagerSubtractsS288CFromEveryStrain() throws Exception {
		File data = tmp.newFile("observed.txt");
		java.nio.file.Files.write(data.toPath(), Arrays.asList("type\tcondition\tstrain\trate\tefficiency\tlag",
				"c\tGlucose 1%\tS288C\t0\t0\t0", "c\tGlucose 1%\tSK1\t0\t0\t0", "c\tGlucose 1%\tYPS606\t0\t0\t0",
				"s\tNaCl\tS288C\t0.5\t0.5\t0.5", "s\tNaCl\tSK1\t0.2\t0.5\t0.5", "s\tNaCl\tYPS606\t0.2\t0.5\t0.5"));
		ObservedPhenotypeManager opm = new ObservedPhenotypeManager(data.getPath());
		assertEquals(-0.3, opm.getScore("NaCl", "SK1", ObservedPhenotypeManager.RATE), 1e-9);
		assertEquals(-0.3, opm.getScore("NaCl", "YPS606", ObservedPhenotypeManager.RATE), 1e-9);
	}

	@Test
	public void mutatedGenesCountsGenesWithNonSynonymousChanges() throws Exception {
		String out = FinalRunData.printed(() -> MutatedGenes.main(new String[0]));
		assertTrue(out, out.contains("SK1\t22\n"));
		assertTrue(out, out.contains("W303\t18\n"));
		// above the coverage maximum of Predictor, but this job only drops low coverage
		assertTrue(out, out.contains("YPS606\t1\n"));
		assertEquals(7, out.split("\n").length - 3);
	}

	@Test
	public void summaryScriptSumsTheLengthOfTheGenesNotFiltered() throws Exception {
		String out = FinalRunData.printed(() -> SummaryScript.main(new String[0]));
		// 900 + 3i for genes 1 to 61; gene 62 is filtered, the five-cell row for gene 61 is not
		assertEquals("60573\n1\n", out);
	}

	@Test
	public void siftResultsBecomeProbabilitiesPerBin() throws Exception {
		String out = FinalRunData.printed(() -> SIFTresult2probabilities.main(new String[0]));
		// scores 0.8, 0.3, 0 are not functional (bins 0, 1, 8), 0.04, 0.01, 0.001, 0.0004 are
		// (bins 3, 4, 6, 7); the repeated id keeps its last row
		assertTrue(out, out.startsWith("0\t0.0\t0.0\t1.0\t1.0\n1\t0.0\t0.0\t1.0\t1.0\n2\tNaN\t0.0\t0.0\t0.0\n3\t1.0\t1.0\t0.0\t1.0\n"));
		assertTrue(out, out.contains("\n7\t1.0\t1.0\t0.0\t1.0\n8\t0.0\t0.0\t1.0\t1.0\n"));
	}

	@Test
	public void retrieveVariationsWritesTheVariantTable() throws Exception {
		new RetrieveVariations().retrieveVariations();
		assertEquals(set(FinalRunData.VARIATIONS), new HashSet<String>(FinalRunData.read(root, "finalRun/genevariationgers240210.txt")));
	}

	@Test
	public void retrieveMutatedGenesTranslatesTheGenesWithAStrongVariant() throws Exception {
		RetrieveMutatedGenes.main(new String[0]);
		// the central stop is strong, the E3V substitution and the in-frame deletion in a repeat not
		assertEquals(Arrays.asList("YBR002W"), FinalRunData.read(root, "finalRun/mutated.txt"));
		List<String> variants = FinalRunData.read(root, "finalRun/mutatedVariants.txt");
		assertEquals(1, variants.size());
		assertTrue(variants.get(0), variants.get(0).startsWith(FinalRunData.VARIATIONS[1] + "\tSNP- Pos: 102"));
		assertEquals(Arrays.asList(">SK1_YBR002W", "MKKKKKKKKKKKKKKKKKK*EEEEEEEEEEEEEEEEEEE*"),
				FinalRunData.read(root, "finalRun/mutatedProteins.fasta"));
	}

	static Set<String> set(String... items) {
		return new HashSet<String>(Arrays.asList(items));
	}
}
