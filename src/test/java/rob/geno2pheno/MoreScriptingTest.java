/*
 * Runs MoreScripting.DumpSequencesForPrimers on the test match data and genome GFF. It checks that
 * each mutated gene is printed with its strain, the mutant base and the strain's aligned sequence.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MoreScriptingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsMutatedBasesWithTheStrainSequence() throws Exception {
		MoreScripting ms = new MoreScripting();
		ms.dataDirectory = TestGenome.writeMatch(tmp.newFolder("match"));
		ms.alignedGenomeGff = TestGenome.write(new File(tmp.getRoot(), "g.gff"), TestGenome.GFF);
		String out = TestGenome.callPrinting(ms, "DumpSequencesForPrimers");
		assertTrue(out, out.contains("YAL001W\tYJM789\n#mutation A\nATGAAA-TGAGGTTAA\n"));
		// A deletion is printed as mutation "-", with dashes where the bases are missing.
		assertTrue(out, out.contains("YAL002C\tS.1\n#mutation -\nCTA---GGGCAT\n"));
	}
}
