/*
 * Checks that LinkGenes2QTLs.mapGenes2SeqQTLs picks, out of genes marked heat in a covariance
 * file, those the test GFF places under sequence QTLs. It builds the QTL file, the covariance file
 * and the GFF in a temporary directory.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinkGenes2QTLsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void heatGenesUnderSequenceQTLs() throws Exception {
		File dir = tmp.getRoot();
		// Two QTLs on chromosome 1, spanning 1-15 and 20-40, written column-wise.
		TestGenome.write(new File(dir, "seqQTLHeat.txt"), "QTL\tq1\tq2\nchromosome\t1\t1\nlod\t5.1\t6.3\nstart\t1\t20\nend\t15\t40\n");
		// "HEAT" in another case still counts as heat
		TestGenome.write(new File(dir, "covarOVar.txt"), "YAL001W\t0.2\theat\nYAL002C\t0.01\theat\nYAL003W\t0.3\tHEAT\nYAL004W\t0.5\tcold\n");
		LinkGenes2QTLs l = new LinkGenes2QTLs();
		l.gff = TestGenome.write(new File(dir, "genome.gff"), TestGenome.GFF);
		l.dir = dir.getPath() + "/";
		// The expected line is one bracketed gene followed by three counts.
		assertEquals("[YAL001W]\t2\t2\t3", TestGenome.callPrinting(l, "mapGenes2SeqQTLs").trim());
	}
}
