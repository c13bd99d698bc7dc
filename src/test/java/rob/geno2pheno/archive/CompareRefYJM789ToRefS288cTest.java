/*
 * Aligns YJM789 against S288c for two genes and runs CompareRefYJM789ToRefS288c on the alignments.
 * Their gaps become indels placed on the genome through the test genome's annotation and
 * sequences. The test checks each indel's position and frame effect, and the repeat label taken
 * from a parsed repeat table.
 */
package rob.geno2pheno.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.elderio.SCresequencing.Indel;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.collections.Pair;

public class CompareRefYJM789ToRefS288cTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void indelsOfTheYJM789AlignmentsOnTheGenesWithRepeats() throws Exception {
		File al = tmp.newFolder("alignments");
		// YJM789 has an extra G where S288c has a gap: a one-base insertion, which shifts the
		// frame.
		TestGenome.write(new File(al, "YAL001W.fa"), ">S288c\nATGAAA-TGGGGTTAA\n>YJM789\nATGAAAGTGAGGTTAA\n");
		// YJM789 lacks three bases, a multiple of three, so the frame is kept; on the genome the
		// deletion spans 26 to 28.
		TestGenome.write(new File(al, "YAL002C.fa"), ">S288c\nATGCCCGAATAG\n>YJM789\nATGCC---ATAG\n");
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(TestGenome.write(new File(tmp.getRoot(), "g.gff"), TestGenome.GFF));
		SequenceManager sm = new SequenceManager(TestGenome.writeMatch(tmp.newFolder("match")));
		String repeat = "\t0\t0\t0\t0\t0\t0\t0";
		// An Overlap entry for YAL001W and a Close one for YAL002C; only the first labels its
		// indel, as overlap, and the other gives none.
		RepSeekRepeatManager rm = new RepSeekRepeatManager(TestGenome.write(new File(tmp.getRoot(), "parsed.txt"),
				"YAL001W\tOverlap\t1\t4\t6\t6" + repeat + "\nYAL002C\tClose\t1\t9\t2\t2" + repeat + "\n"));

		CompareRefYJM789ToRefS288c c = new CompareRefYJM789ToRefS288c(al.getPath());
		Map<String, Pair<List<Morph>, List<Boolean>>> morphs = c.getMorphs(true);
		Map<String, List<String>> repeats = c.mapMorphs(morphs, ram, sm, rm, true);

		Indel ins = (Indel) morphs.get("YAL001W").object1.get(0);
		assertEquals(10, ins.getStartPos());
		assertEquals(Morph.IndelInORFFrameShift, ins.getEffect());
		assertEquals(true, morphs.get("YAL001W").object2.get(0));
		assertEquals("overlap", repeats.get("YAL001W").get(0));
		Indel del = (Indel) morphs.get("YAL002C").object1.get(0);
		assertEquals(26, del.getStartPos());
		assertEquals(28, del.getFinalPos());
		assertEquals(Morph.IndelInORFNOFrameShift, del.getEffect());
		assertEquals("none", repeats.get("YAL002C").get(0));
	}
}
