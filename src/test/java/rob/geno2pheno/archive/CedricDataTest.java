package rob.geno2pheno.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Test;
import org.telvilor.utilities.TextFileUtilities;

/** CedricData.main on TestGenome at the paths it reads. */
public class CedricDataTest {

	@Test
	public void sequencesOfEveryGenomePerGene() throws Exception {
		String dir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/";
		TestGenome.writeMatch(new File(dir + "match"));
		TestGenome.write(new File(dir + "ref/genomeAligned.gff"), TestGenome.GFF); // its BROKEN gene is skipped
		new File(dir + "cedric").mkdirs();
		new File(dir + "cedric/BROKEN.fasta").delete();
		CedricData.main(new String[0]);
		Map<String, String> seqs = new TreeMap<String, String>();
		List<String> lines = TextFileUtilities.loadFromFile(dir + "cedric/YAL001W.fasta");
		for (int i = 0; i < lines.size(); i += 2)
			seqs.put(lines.get(i), lines.get(i + 1));
		// S_1 (quality 20, under the cut of 30) takes the reference base where it differs: no insertion
		assertEquals("{>S.1=atgaaatggggttaa, >YJM789=atgaaatgaggttaa, >ref=atgaaatggggttaa}", seqs.toString());
		assertEquals(false, new File(dir + "cedric/BROKEN.fasta").exists());
		assertEquals(true, new File(dir + "cedric/YAL002C.fasta").length() > 0);
	}
}
