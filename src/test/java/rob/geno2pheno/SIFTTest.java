package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.biojava.bio.seq.ProteinTools;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.finalRun.FinalRunData;

/**
 * SIFTlauncher and RunSIFTEvaluation on a made protein database: QRY1 and 8 homologues (residues
 * 1-4 kept, 5 is Y or F, every 4th one from 6 on changed) and an unrelated protein, formatted with
 * makeblastdb; PSI-BLAST is Debian's blastpgp at the hard-coded path, SIFT the stand-in of stubs/.
 */
public class SIFTTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static final String QRY = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQVKVKALPDAQ";
	static File root;

	@BeforeClass
	public static void install() throws Exception {
		root = tmp.newFolder("Geno2pheno");
		for (String d : new String[] { "sift4.0.2/bin", "sift4.0.2/out", "SNPtestset/test", "ScSNPtestset/output", "alignedfastaSIFT" })
			new File(root, d).mkdirs();
		Path sift = Paths.get(root + "/sift4.0.2/bin/info_on_seqs");
		Files.copy(new File("stubs/sift/bin/info_on_seqs").getAbsoluteFile().toPath(), sift, StandardCopyOption.REPLACE_EXISTING);
		sift.toFile().setExecutable(true);
		List<String> db = new ArrayList<String>(List.of(">QRY1", QRY));
		for (int h = 0; h < 8; h++) {
			char[] c = QRY.toCharArray();
			c[4] = h % 2 == 0 ? 'F' : 'Y';
			for (int i = 5 + h % 4; i < c.length; i += 4)
				c[i] = "ACDEFGHIKLMNPQRSTVWY".charAt((i * 7 + h * 3) % 20);
			db.add(">P" + h);
			db.add(new String(c));
		}
		db.add(">UNRELATED");
		db.add("WWPPGGHHCCWWPPGGHHCCWWPPGGHHCCWWPPGGHHCC");
		String fasta = root + "/SNPtestset/uniprot_sprot.fasta";
		Files.write(Paths.get(fasta), db);
		assertEquals(0, new ProcessBuilder("makeblastdb", "-in", fasta, "-dbtype", "prot").inheritIO().start().waitFor());
		Files.write(Paths.get(root + "/alignedfastaSIFT/QRY1.fasta"), List.of(">QRY1", QRY));
		Path blast = Paths.get("/data/Projects/Geno2pheno/blast-2.2.18/bin/blastpgp");
		Files.createDirectories(blast.getParent());
		if (!Files.exists(blast, LinkOption.NOFOLLOW_LINKS))
			Files.createSymbolicLink(blast, Paths.get("/usr/bin/blastpgp"));
		FinalRunData.link(root);
	}

	@AfterClass
	public static void uninstall() throws Exception {
		FinalRunData.unlink();
	}

	/** The conserved A4 may not change, Y5F is seen; Q4A names the wrong wild type and is not scored. */
	@Test
	public void siftLauncherScoresSubstitutionsOfAProtein() throws Exception {
		File dir = tmp.newFolder();
		String query = dir + "/QRY1.fasta", subs = dir + "/QRY1.subst";
		Files.write(Paths.get(query), List.of(">QRY1", QRY));
		Files.write(Paths.get(subs), List.of("A4G", "Y5F", "Q4A"));
		String out = FinalRunData.printed(() -> SIFTlauncher.main(new String[] { query, subs }));
		assertTrue(out, out.matches("(?s).*QRY1\tA4G\t0.0\\d\t1\tDELETERIOUS\n.*"));
		assertTrue(out, out.matches("(?s).*QRY1\tY5F\t0.[1-9]\\d?\t2\tTOLERATED\n.*"));
		assertEquals(2, out.split("\n").length);
		assertTrue(Files.readAllLines(Paths.get(dir + "/QRY1.SIFTprediction")).contains("GLN4ALA\tNOT SCORED"));
	}

	/** info_on_seqs scores every substitution of the query into the named file; a query PSI-BLAST cannot read gives null. */
	@Test
	public void infoOnSeqsScoresEverySubstitution() throws Exception {
		String dir = tmp.newFolder() + "/", query = dir + "QRY1.fasta";
		Files.write(Paths.get(query), List.of(">QRY1", QRY));
		SIFTlauncher sl = new SIFTlauncher();
		assertEquals(dir + "QRY1.all", sl.runInfoOnSeqs(query, sl.databaseLocation, dir + "QRY1.all", dir));
		assertEquals(19 * QRY.length(), SIFTlauncher.readSIFToutput(dir + "QRY1.all").size());
		assertEquals(null, sl.runInfoOnSeqs(dir + "none.fasta", sl.databaseLocation, dir + "none.all", dir));
	}

	/** A protein without a FASTA file and a line without an effect are left out. */
	@Test
	public void runSIFTEvaluationScoresTheTestSet() throws Exception {
		Files.write(Paths.get(root + "/ScSNPtestset/AnnotatedTestSet.txt"),
				List.of("QRY1\tAla4Gly\t1", "QRY1\tTyr5Phe\t0", "QRY1\tLys2Arg", "YBR001W\tGlu3Val\t1"));
		String out = FinalRunData.printed(() -> RunSIFTEvaluation.main(new String[0]));
		assertTrue(out, out.contains("skipped: QRY1\tLys2Arg") && out.contains("no SIFT scores for YBR001W"));
		assertTrue(out, out.contains("yeast test set\t2 substitutions\tAUC\t1.0"));
		Set<String> lines = new HashSet<String>(Files.readAllLines(Paths.get(root + "/ScSNPtestset/output/SIFT_noEssentialsRerun.txt")));
		assertTrue(lines.toString(), lines.contains("QRY1\tA4G\ttrue\t0.02\t1\tDELETERIOUS"));
	}

	/** The scores read back (lines not scored left out); P(functional) per transformed score bin, the prior for one unscored. */
	@Test
	public void siftResultsAndTheirProbabilities() throws Exception {
		File out = tmp.newFile("P9.SIFTprediction");
		Files.write(out.toPath(), List.of("ALA4GLY\tDELETERIOUS\t0.00\t3.10\t9\t10\t1", "GLN4ALA\tNOT SCORED",
				"TYR5PHE\tTOLERATED\t0.35\t3.10\t8\t10\t2"));
		Map<String, SIFTresult> read = new HashMap<String, SIFTresult>();
		for (SIFTresult r : SIFTlauncher.readSIFToutput(out.getPath()))
			read.put(r.identifier + " " + r, r);
		assertEquals(Set.of("P9 A4G\t0.0\t1\tDELETERIOUS", "P9 Y5F\t0.35\t2\tTOLERATED"), read.keySet());
		SIFTresult y5f = read.get("P9 Y5F\t0.35\t2\tTOLERATED");
		assertEquals(List.of(3.1, 8, 10), List.of(y5f.medianInformation, y5f.usedSeqs, y5f.allSeqsInMatch));

		OldVariationEvaluator ove = new OldVariationEvaluator();
		assertEquals(List.of(1.0, 0.02304, 0.0448, 0.7328, 0.8328),
				List.of(ove.getScoreForSIFT(0), ove.getScoreForSIFT(1), ove.getScoreForSIFT(0.35), ove.getScoreForSIFT(0.01), ove.getScoreForSIFT(1e-6)));
		AAsubstitution a4g = new AAsubstitution(ProteinTools.a(), 4, ProteinTools.g(), "QRY1");
		AAsubstitution y5f1 = new AAsubstitution(ProteinTools.y(), 5, ProteinTools.f(), "QRY1");
		assertEquals(1 - (1 - 0.28) * (1 - 0.0448), ove.getLikelihoodOfLOF(Set.of(a4g, y5f), Map.of(y5f, y5f)), 1e-9);
		// through SIFT on QRY1
		Map<AAsubstitution, SIFTresult> sift = ove.getSiftResult(Set.of(a4g, y5f1), QRY);
		assertEquals(List.of("DELETERIOUS", "TOLERATED"), List.of(sift.get(a4g).prediction, sift.get(y5f1).prediction));
	}

	/** Hits of the last round in query columns, from their best alignment; insertions left out, no more than maxHits. */
	@Test
	public void alignedFastaFromTheLastPsiBlastRound() throws Exception {
		File blast = tmp.newFile("q.blast"), query = tmp.newFile("q.fasta");
		Files.write(query.toPath(), List.of(">q", "MKTAYIAK"));
		Files.write(blast.toPath(), List.of("Results from round 1", ">OLD", " Score = 30 bits (70)", "Query  1  MKTAYIAK  8",
				"Sbjct  1  MKTAYIAK  8", "Results from round 2", ">P1 a homologue", " Score = 20 bits (50)", "Query  2   KTA--YIA  7",
				"Sbjct  5   KSAGGY-A  11", " Score = 10 bits (20)", "Query  1   MK  2", "Sbjct  1   MR  2", ">P2", " Score = 9 bits (19)"));
		new SIFTlauncher().parseBlast2Fasta(blast.getPath(), 1, "db", query.getPath(), tmp.getRoot() + "/q.aligned");
		assertEquals(List.of(">q", "MKTAYIAK", ">P1", "-KSAY-A-"), Files.readAllLines(Paths.get(tmp.getRoot() + "/q.aligned")));
	}
}
