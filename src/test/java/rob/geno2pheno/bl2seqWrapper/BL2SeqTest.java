package rob.geno2pheno.bl2seqWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.biojava.bio.alignment.Alignment;
import org.biojava.bio.seq.DNATools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.geno2pheno.BlastWrapper;

public class BL2SeqTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String REF = "ATGGCTAGCTAGGATCCGATCGATCGGCTAGCTAGCTAGGCTAGCATCGATCGACTGACTGATCGATGCTAGCTAGCTAGCTGATCGA";

	/** bl2seq (Debian's, a setting of BlastWrapper) aligns a gene with a strain's copy lacking 4 bases. */
	@Test
	public void blastWrapperAlignsTwoSequencesWithBl2seq() throws Exception {
		BlastWrapper bw = new BlastWrapper("/usr/bin/bl2seq", tmp.getRoot() + "/");
		String orf = REF.substring(0, 52) + REF.substring(56);
		Alignment al = bw.blastAlignment(DNATools.createDNASequence(REF, "ref"), DNATools.createDNASequence(orf, "orf"));
		assertEquals(Arrays.asList("ref", "orf"), al.getLabels());
		assertEquals(REF.toLowerCase(), al.symbolListForLabel("ref").seqString());
		assertEquals(REF.substring(0, 52).toLowerCase() + "----" + REF.substring(56).toLowerCase(), al.symbolListForLabel("orf").seqString());
		assertEquals(0, tmp.getRoot().list().length);
		// a sequence that shares nothing with the gene gives no alignment
		assertNull(bw.blastAlignment(DNATools.createDNASequence(REF, "ref"), DNATools.createDNASequence("CCCCCCCCCCCCCCCCCCCCCCCCC", "c")));
	}

	/** The best alignment is joined over its blocks (old and new report layout); a raw score under the cutoff gives none. */
	@Test
	public void readsTheBestAlignmentReachingTheRawScoreCutOff() throws Exception {
		List<String> report = Arrays.asList(" Score = 40.1 bits (20), Expect = 1e-05", " Identities = 19/20 (95%)", "",
				"Query: 1   acgtacgtac 10", "           |||| |||||", "Sbjct: 1   acgtccgtac 10", "",
				"Query  11  gg-aa  14", "Sbjct  11  ggtaa  15", "", " Score = 20.1 bits (10), Expect = 0.1", "Query  1  acgt  4",
				"Sbjct  9  acgt  12");
		Alignment al = BL2Seq.parse(report, "a", "b", 10);
		assertEquals("acgtacgtacgg-aa", al.symbolListForLabel("a").seqString());
		assertEquals("acgtccgtacggtaa", al.symbolListForLabel("b").seqString());
		assertNull(BL2Seq.parse(report, "a", "b", 21));
	}
}
