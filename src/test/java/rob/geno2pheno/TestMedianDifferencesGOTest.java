package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.telvilor.utilities.TextFileUtilities;

/**
 * TestMedianDifferencesGO.main on the data of TestMedianDifferencesGOFixture at its fixed paths.
 * Needs R (the session is opened and closed, the binary test runs in Java).
 */
public class TestMedianDifferencesGOTest {

	@Test
	public void enrichmentOfStopsPerStrain() throws Exception {
		TestMedianDifferencesGOFixture.write();
		TestMedianDifferencesGO.main(new String[0]);
		List<String> kegg = TextFileUtilities.loadFromFile(TestMedianDifferencesGOFixture.ANALYSIS + "KEGGScoresPerStrain_STOP2.txt");
		// W303: 2 stops among the 9 unfiltered genes, both in map 10 (3 genes): P(X >= 2) =
		// C(2,2) C(7,1) / C(9,3) = 7/84
		assertEquals(4, kegg.size());
		assertEquals(true, kegg.contains("W303\t10\tGlycolysis\t3\t0.6666666666666666\t2\t" + row(kegg, "W303\t10\t")));
		assertEquals(7 / 84d, Double.parseDouble(row(kegg, "W303\t10\t")), 1e-12);
		// SK1 has no stop in map 10
		assertEquals(1.0, Double.parseDouble(row(kegg, "SK1\t10\t")), 0);
		List<String> pheno = TextFileUtilities.loadFromFile(TestMedianDifferencesGOFixture.ANALYSIS + "PhenoScoresPerStrain_STOP2.txt");
		assertEquals(7 / 84d, Double.parseDouble(row(pheno, "W303\tSensitivity to NaCl\t")), 1e-12);
		// GO term 10 keeps the six annotated genes (the NOT and the 17-column row are dropped):
		// W303 has 2 of its 2 stops there, P(X >= 2) = C(6,2) / C(9,2) = 15/36
		List<String> go = TextFileUtilities.loadFromFile(TestMedianDifferencesGOFixture.ANALYSIS + "GoScoresPerStrain_STOP2.txt");
		assertEquals(2, go.size());
		assertEquals(15 / 36d, Double.parseDouble(row(go, "W303\t10\tcell wall organization\t6\t")), 1e-12);
	}

	/** the last cell (the p-value) of the line that starts with prefix */
	private static String row(List<String> lines, String prefix) {
		for (String line : lines)
			if (line.startsWith(prefix)) return line.substring(line.lastIndexOf('\t') + 1);
		throw new AssertionError("no line " + prefix + " in " + lines);
	}
}
