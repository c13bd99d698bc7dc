/*
 * Writes gzipped per-gene translation files for two strains, runs TranslatedSequencesManager.start
 * on them, and checks which translated genes it keeps per strain, that it closes every file it
 * opens, and the error probability it takes from quality characters.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.collections.FloatList;
import org.telvilor.collections.Pair;

public class TranslatedSequencesManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the parent folders first; try-with-resources closes the writer, which finishes the
	 * gzip stream so the file gets its trailer.
	 */
	private void gz(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		try (OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(f)))) {
			w.write(text);
		}
	}

	@Test
	public void translatedGenesPerStrainWithoutGappedOnes() throws Exception {
		File match = tmp.newFolder("match");
		// Two header lines, then one line per residue; the reference reads MWG and YJM789 reads
		// M*G, while S_1's copy holds '=', and S_1 keeps only YAL002C.
		gz(new File(match, "chr01/translations_fwd/YAL001W.gz"), "#YJM789 S_1\n#YAL001W chr01 3 18 + GO:0005634\nMIMIM5\nWI*IW5\nGIGI=5\n");
		gz(new File(match, "chr01/translations_rev/YAL002C.gz"), "#YJM789 S_1\n#YAL002C chr01 22 33 - GO:0005737\nMIMIM5\nPIPIP5\n");
		TestGenome.write(new File(match, "chr01/translations_fwd/notes.txt"), "not gzipped\n");
		TranslatedSequencesManager tsm = new TranslatedSequencesManager();
		tsm.workDir = match.getPath() + "/";
		// Counts this process's open descriptors through Linux's /proc; a stream that start left
		// open would change the count checked after it.
		int open = new File("/proc/self/fd").list().length;
		TestGenome.callPrinting(tsm, "start");
		// every file read is closed again
		assertEquals(open, new File("/proc/self/fd").list().length);
		Map<String, Map<String, TranslatedGene>> genes = tsm.getPrunedResults();
		assertEquals(2, genes.get("YJM789").size());
		assertEquals(1, genes.get("S_1").size());
		assertEquals("MWG", genes.get("ref").get("YAL001W").sequence);
		assertEquals("M*G", genes.get("YJM789").get("YAL001W").sequence);
		assertEquals("GO:0005737", genes.get("S_1").get("YAL002C").annotation.getGocodes().get(0));
		// the error probability from Phred+33: 'I' is 40
		for (Pair<TranslatedGene, FloatList> pair : tsm.readout.get("ref"))
			if (pair.object1.annotation.getName().equals("YAL001W"))
				assertEquals(1e-4, pair.object2.toFloatArray()[0], 1e-9);
	}
}
