package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.TextFileUtilities;

/**
 * StrainSorter and ErrorRateForAListOfGenes on the data of StrainSorterFixture, at the fixed
 * paths they read. Needs R.
 */
public class StrainSorterTest {

	@BeforeClass
	public static void writeInput() throws Exception {
		StrainSorterFixture.write();
		for (String out : new String[] { "rerun2.txt", "rerun2_rankings.txt", "rerun2_wilcoxon.txt" })
			new File(StrainSorterFixture.ANALYSIS + "predictions/" + out).delete();
		new File(StrainSorterFixture.PARTNER + "TFoutComb.txt").delete();
	}

	@Test
	public void ranksStrainsPerConditionAndGeneSet() {
		// the network scores rank each strain among random gene sets
		RandomUtilities.random.setSeed(6);
		StrainSorter.main(new String[0]);
		List<String> lines = TextFileUtilities.loadFromFile(StrainSorterFixture.ANALYSIS + "predictions/rerun2.txt");
		assertEquals(StrainSorter.getHeadings(), lines.get(0));
		assertEquals(3, lines.size());
		Map<String, String[]> byCondition = new HashMap<String, String[]>();
		for (String line : lines.subList(1, lines.size())) byCondition.put(line.split("\t")[0], line.split("\t"));
		// columns: positive strains, AUC, p
		String[] nacl = byCondition.get("NaCl 1.25M"), mms = byCondition.get("MMS 0.01%");
		assertEquals("4", nacl[18]);
		assertEquals("3", mms[18]);
		for (String[] row : new String[][] { nacl, mms }) {
			assertEquals("5", row[2]);
			// the affected strains carry the set's stops and frameshifts, so they rank apart
			assertTrue(row[19], Double.parseDouble(row[19]) > 0.8);
			double p = Double.parseDouble(row[20]);
			assertTrue(row[20], p > 0 && p < 0.1);
		}
		List<String> rankings = TextFileUtilities.loadFromFile(StrainSorterFixture.ANALYSIS + "predictions/rerun2_rankings.txt");
		assertEquals(16, rankings.size());
		// one pooled Wilcoxon line: p, W and W over the 7 * 9 pairs of positive and negative places
		String[] wilcoxon = TextFileUtilities.loadFromFile(StrainSorterFixture.ANALYSIS + "predictions/rerun2_wilcoxon.txt").get(0).split("\t");
		double w = Double.parseDouble(wilcoxon[wilcoxon.length - 2]);
		assertEquals(w / 63, Double.parseDouble(wilcoxon[wilcoxon.length - 1]), 1e-12);
		assertTrue(Double.parseDouble(wilcoxon[wilcoxon.length - 3]) < 0.05);
	}

	@Test
	public void writesErrorRatesForTheListedGenes() {
		ErrorRateForAListOfGenes.main(new String[0]);
		List<String> lines = TextFileUtilities.loadFromFile(StrainSorterFixture.PARTNER + "TFoutComb.txt");
		assertEquals(3, lines.size());
		String[] header = lines.get(0).split("\t");
		assertEquals("gene", header[0]);
		assertEquals(11, header.length);
		Map<String, Integer> column = new HashMap<String, Integer>();
		for (int i = 1; i < header.length; i++) column.put(header[i], i);
		String[] yal001c = lines.get(1).split("\t"), yal007c = lines.get(2).split("\t");
		assertEquals("YAL001C", yal001c[0]);
		assertEquals("YAL007C", yal007c[0]);
		// a stop early in the gene leaves little of it; an unmutated gene scores 1
		assertTrue(Double.parseDouble(yal001c[column.get("W303")]) < 0.5);
		assertEquals(1.0, Double.parseDouble(yal001c[column.get("SK1")]), 0);
		assertTrue(Double.parseDouble(yal007c[column.get("YPS128")]) < 0.5);
		assertEquals(1.0, Double.parseDouble(yal007c[column.get("W303")]), 0);
	}

	@Test
	public void goTermsOfTheConditionAsGeneSets() throws Exception {
		StrainSorter ss = new StrainSorter();
		java.lang.reflect.Field toggle = StrainSorter.class.getDeclaredField("testToggle");
		toggle.setAccessible(true);
		toggle.set(ss, StrainSorter.GO);
		// term 10 without the NOT annotation; the mapping's code "salt" is skipped (printed)
		Map<String, Set<String>> sets = ss.retrieveGenesets("NaCl 1.25M");
		assertEquals("[10]", sets.keySet().toString());
		assertEquals(new HashSet<String>(Arrays.asList("YAL001C", "YAL002W")), sets.get("10"));
		assertEquals(null, ss.retrieveGenesets("Galactose"));
	}
}
