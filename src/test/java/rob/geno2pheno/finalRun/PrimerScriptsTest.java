/*
 * Builds, in a temporary Geno2pheno folder, a gzip-compressed chrIV alignment of the reference
 * with SK1 and W303, a GFF for two genes, an indel list and a primer3_core link. It then runs the
 * two primer scripts and reads what they leave in finalRun/primers3/newRun. Setup runs once per
 * class, and FinalRunData.link and unlink point the scripts at that folder. clean empties the
 * output folder before each test, so files from one run cannot satisfy another test's asserts.
 */
package rob.geno2pheno.finalRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.PrimerPickingScript;

/**
 * PrimerPickingScript and IndelPrimerScript on a made alignment of chrIV: SK1 lacks 3 bases of
 * YDR001W (+, 301-660) at 451-453, W303 has 2 bases more in YDR002C (-, 701-1000) at 851-852.
 * primer3_core (Debian) answers through the hard-coded OSX path, linked to it.
 */
public class PrimerScriptsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File root, primers;
	static String sk1;

	@BeforeClass
	public static void install() throws Exception {
		root = tmp.newFolder("Geno2pheno");
		// A fixed seed makes the reference identical on every run, which the expected primer3
		// template depends on.
		Random r = new Random(7);
		StringBuilder ref = new StringBuilder();
		for (int i = 0; i < 1298; i++)
			ref.append("ACGT".charAt(r.nextInt(4)));
		// W303 is copied before the gaps go into the reference, so it gets GT at index 850 where
		// the reference and SK1 get "--". All three rows end up 1300 columns long.
		StringBuilder w303 = new StringBuilder(ref).insert(850, "GT");
		ref.insert(850, "--");
		// Columns 450-452 (positions 451-453) become gaps in SK1 without changing its length.
		sk1 = ref.substring(0, 450) + "---" + ref.substring(453);
		String dir = "Sacharomyces_Resequencing/cere/";
		new File(root, dir + "match/chrIV").mkdirs();
		new File(root, dir + "ref").mkdirs();
		try (PrintWriter w = new PrintWriter(new GZIPOutputStream(Files.newOutputStream(Paths.get(root + "/" + dir + "match/chrIV/imputed.gz"))))) {
			w.println("#sk1 w303");
			// One line per alignment column: the reference, SK1 and W303 characters, each followed
			// by I.
			for (int c = 0; c < ref.length(); c++)
				w.println(ref.charAt(c) + "I" + sk1.charAt(c) + "I" + w303.charAt(c) + "I");
		}
		Files.write(Paths.get(root + "/" + dir + "ref/genomeAligned.gff"), List.of("##gff-version 2",
				"chrIV\tSGD\tgene\t301\t660\t.\t+\t.\tYDR001W", "chrIV\tSGD\tCDS\t301\t660\t.\t+\t0\tYDR001W",
				"chrIV\tSGD\tgene\t701\t1000\t.\t-\t.\tYDR002C", "chrIV\tSGD\tCDS\t701\t1000\t.\t-\t0\tYDR002C"));
		new File(root, "finalRun/indels").mkdirs();
		// the header and a gene missing from the annotation are left in
		Files.write(Paths.get(root + "/finalRun/indels/makePrimers.txt"), List.of(FinalRunData.VARIATIONS[0],
				"SK1\tYDR001W\t3\t2\tchrIV\t0.42\t451\t151\t360\t-\t-\tI3\t\tnone",
				"W303\tYDR002C\t2\t1\tchrIV\t0.5\t851\t0\t300\t-\t-\tI2\t\tnone",
				"W303\tYDR009W\t1\t1\tchrIV\t0.5\t851\t0\t300\t-\t-\tI1\t\tnone"));
		new File(root, "primer3-1.1.4-OSX/bin").mkdirs();
		Files.createSymbolicLink(Paths.get(root + "/primer3-1.1.4-OSX/bin/primer3_core"), Paths.get("/usr/bin/primer3_core"));
		FinalRunData.link(root);
		primers = new File(root, "finalRun/primers3/newRun");
	}

	@AfterClass
	public static void uninstall() throws Exception {
		FinalRunData.unlink();
	}

	@Before
	public void clean() throws Exception {
		// mkdirs comes first because listFiles returns null for a folder that does not exist.
		primers.mkdirs();
		for (File f : primers.listFiles())
			f.delete();
	}

	private void assertPrimersForBothIndels(String out) throws Exception {
		for (String name : new String[] { "SK1_YDR001W_I3", "W303_YDR002C_I2" }) {
			List<String> left = Files.readAllLines(new File(primers, name + ".for").toPath());
			// The forward primer file must open with primer3's list header and hold more than
			// three lines.
			assertTrue(name, left.get(0).startsWith("ACCEPTABLE LEFT PRIMERS") && left.size() > 3);
			assertTrue(name, new File(primers, name + ".rev").length() > 0);
		}
		// The printed output must report both the header line of the indel list and YDR009W, which
		// the GFF lacks.
		assertTrue(out, out.contains("no morph for\tstrain\t") && out.contains("no morph for\tW303\tYDR009W"));
	}

	@Test
	public void primerPickingScriptWritesSequencesAndPrimersForTwoIndels() throws Exception {
		String out = FinalRunData.printed(() -> PrimerPickingScript.main(new String[0]));
		assertPrimersForBothIndels(out);
		List<String> fasta = FinalRunData.read(root, "finalRun/indels/sequences/SK1_YDR001W.fasta");
		assertTrue(fasta.get(0), fasta.get(0).startsWith(">lcl|YDR001W"));
		assertTrue(fasta.toString(), fasta.toString().contains("|SK1.0|"));
	}

	@Test
	public void indelPrimerScriptWritesPrimersForTwoIndels() throws Exception {
		assertPrimersForBothIndels(FinalRunData.printed(() -> IndelPrimerScript.main(new String[0])));
	}

	/** The Boulder-IO record: 300 bases of the strain on each side of the deletion, tags of primer3 2.x. */
	@Test
	public void primer3InputForADeletionCentresTheStrainSequence() throws Exception {
		PrimerPickingScript.main(new String[0]);
		// Removing the gaps leaves SK1's first 450 bases in place with the deletion right after
		// them, so bases 150 to 749 are the 300 on each side of it.
		String strain = sk1.replace("-", "").toLowerCase();
		assertEquals(List.of("SEQUENCE_ID=SK1_YDR001W_I3", "SEQUENCE_TEMPLATE=" + strain.substring(150, 750),
				"SEQUENCE_TARGET=250,100", "PRIMER_OPT_SIZE=20", "PRIMER_MIN_SIZE=18", "PRIMER_MAX_SIZE=27",
				"PRIMER_MAX_NS_ACCEPTED=1", "PRIMER_PRODUCT_SIZE_RANGE=100-300", "P3_FILE_FLAG=1", "PRIMER_EXPLAIN_FLAG=1", "="),
				Files.readAllLines(new File(primers, "SK1_YDR001W_I3.txt").toPath()));
	}
}
