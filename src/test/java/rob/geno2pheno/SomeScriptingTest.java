package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.finalRun.FinalRunData;

/** SomeScripting.main on the alignment of FinalRunData (SK1: E3V in YBR001W, a stop in YBR002W). */
public class SomeScriptingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void substitutionsOfTheTestSetSeenInTheStrains() throws Exception {
		File root = FinalRunData.install(tmp);
		try {
			StrainSorterFixture.save(root + "/ScSNPtestset/sel90_SNP_testset_noEssentialNeutrals.txt", Arrays.asList(
					"gene\tsubstitution\tlabel", "YBR001W\tGlu3Val\t1", "YBR001W\tA10V\t0", "YBR003W\tP2S\t1", "YBR009W\tK5E\t1"));
			StrainSorterFixture.save(root + "/Sacharomyces_Resequencing/analysis/dubious_silenced_merged_deleted_ORFs.csv",
					Arrays.asList("\"YBR003W\"\ta\tb\tc\td\te"));
			String out = FinalRunData.printed(() -> SomeScripting.main(new String[0]));
			// the header line is skipped; YBR003W is filtered out of the strains' genes
			assertEquals("skipped: gene\tsubstitution\tlabel\nloaded 4 amino acid substitutions in 3genes.\n"
					+ "retrieved 1amino acid substitutions in 2 genes\nYBR001W\t[E3V]\n", out);
		} finally {
			FinalRunData.unlink();
		}
	}
}
