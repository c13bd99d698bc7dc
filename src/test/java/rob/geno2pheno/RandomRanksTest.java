/*
 * Runs RandomRanks.main on the FinalRunData files and checks that the printed output names the
 * variants file. The files are installed once for the class in a temporary folder and unlinked
 * after all tests.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.finalRun.FinalRunData;

/**
 * RandomRanks loads a Predictor on the data of FinalRunData (R through JRI).
 */
public class RandomRanksTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void install() throws Exception {
		// Done once before any test, since the class rule's folder lasts the whole class.
		FinalRunData.install(tmp);
	}

	@AfterClass
	public static void uninstall() throws Exception {
		FinalRunData.unlink();
	}

	@Test
	public void loadsThePredictor() throws Exception {
		String out = FinalRunData.printed(() -> RandomRanks.main(new String[0]));
		assertTrue(out, out.contains("/Users/user/Projects/Geno2pheno/essentialFiles/variants.txt"));
	}
}
