/*
 * Runs MakeAlignmentsForAllGenes over the test genome's match folder and GFF, and checks that it
 * writes one FASTA file per gene, holding the reference sequence in capitals on one line.
 */
package rob.geno2pheno.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.utilities.TextFileUtilities;

public class MakeAlignmentsForAllGenesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void referenceSequencePerGene() throws Exception {
		MakeAlignmentsForAllGenes m = new MakeAlignmentsForAllGenes();
		m.dataDirectory = TestGenome.writeMatch(tmp.newFolder("match"));
		m.alignedGenomeGff = TestGenome.write(new File(tmp.getRoot(), "g.gff"), TestGenome.GFF);
		// Ends in a slash because the file names are appended to it directly, as in m.out +
		// "YAL001W.fa".
		m.out = tmp.newFolder("out").getPath() + "/";
		TestGenome.callPrinting(m, "run");
		assertEquals("[>YAL001W, ATGAAATGGGGTTAA]", TextFileUtilities.loadFromFile(m.out + "YAL001W.fa").toString());
		assertEquals("[>YAL002C, ATGCCCGAATAG]", TextFileUtilities.loadFromFile(m.out + "YAL002C.fa").toString());
	}
}
