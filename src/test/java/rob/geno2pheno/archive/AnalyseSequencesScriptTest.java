/*
 * Runs AnalyseSequencesScript from an ini file pointing at the test genome's match folder, its GFF
 * and an output path, then checks the per-gene, per-strain table of sizes, SNPs and indels it
 * writes.
 */
package rob.geno2pheno.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.utilities.TextFileUtilities;

public class AnalyseSequencesScriptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void proteinSizesAndMorphsPerGeneAndStrain() throws Exception {
		String match = TestGenome.writeMatch(tmp.newFolder("match"));
		String gff = TestGenome.write(new File(tmp.getRoot(), "g.gff"), TestGenome.GFF);
		File out = new File(tmp.getRoot(), "out.txt");
		// keys in any case, values with or without quotes
		String ini = TestGenome.write(new File(tmp.getRoot(), "a.ini"), "DATADIR = \"" + match + "\"\noutputFile=" + out + "\nalignedGenomeGff = " + gff + "\n");
		// The constructor alone reads the ini and writes the output file.
		new AnalyseSequencesScript(ini);
		List<String> lines = TextFileUtilities.loadFromFile(out.getPath());
		assertEquals("gene\tstrain\treferenceSize\tsize\tSNPs\tindels", lines.remove(0));
		// Compared as sets, so the order of the rows is left open.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("YAL001W\tS.1\t4\t5\t0\t1", "YAL001W\tYJM789\t4\t4\t1\t0",
				"YAL002C\tS.1\t3\t2\t0\t1", "YAL002C\tYJM789\t3\t3\t1\t0")), new HashSet<String>(lines));
	}
}
