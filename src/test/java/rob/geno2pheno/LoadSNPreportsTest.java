/*
 * Loads SNP reports from a made match directory with LoadSNPreports.start. It then asks
 * getSNPsForGene for the SNPs in YAL001W, as placed by the test GFF, grouped by strain. Records
 * sit on every fourth line after a header line. A plain file beside the chromosome folder must not
 * stop the loading.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SNP;
import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadSNPreportsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void snpsPerStrainOfAGene() throws Exception {
		File match = tmp.newFolder("match");
		// SNPs on lines 2, 6, 10, ...; the one on line 10 lacks its error value and is skipped
		TestGenome.write(new File(match, "chr01/imputedSNPs.txt"), "h\n1 chr01 12 YJM789 g/a 30\nx\nx\nx\n2 chr01 28 YJM789 g/t 25\nx\nx\nx\n3 chr01 5 S_1 g/t\n");
		TestGenome.write(new File(match, "notes.txt"), "a plain file\n");
		LoadSNPreports l = new LoadSNPreports();
		l.workDir = match.getPath() + "/";
		// workDir must be set before start; getSNPsForGene uses what start loaded.
		TestGenome.callPrinting(l, "start");
		GeneAnnotation ga = new ReferenceAnnotationManager(TestGenome.write(new File(tmp.getRoot(), "g.gff"), TestGenome.GFF)).getAnnotationByName("YAL001W");
		Map<String, List<SNP>> snps = l.getSNPsForGene(ga);
		// The record without an error value is dropped, so no S_1 entry appears.
		assertEquals(1, snps.size());
		assertEquals(1, snps.get("YJM789").size());
		// The one SNP found is the g/a record at position 12; its new base is A.
		assertEquals('A', (char) snps.get("YJM789").get(0).getChange().object2);
	}
}
