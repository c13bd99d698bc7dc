package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.TestGenome;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadAnnotatedSNPFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void countsSubstitutionsWithAndWithoutEffect() throws Exception {
		LoadAnnotatedSNPFile l = new LoadAnnotatedSNPFile();
		l.file = TestGenome.write(new File(tmp.getRoot(), "AnnotatedTestSet.txt"),
				"gene\tsubstitution\teffect\nYAL001C\tGlu3Val\t1\nYAL001C\tA10V\t0\nYAL002W\tW20R\t1\nYAL002W\tGlu3Val\t0\n");
		String out = TestGenome.callPrinting(l, "run");
		// the header is no substitution: skipped; the same change in another gene is another substitution
		assertTrue(out, out.endsWith("with effect\t2\nwithout effect\t2\n"));
	}

	@Test
	public void readsThreeAndOneLetterNotation() throws Exception {
		String file = TestGenome.write(new File(tmp.getRoot(), "set.txt"),
				"YAL001C\tglu3val\t1\nYAL001C\tE3V\t0\nYAL001C\tXyz4Val\t1\nYAL001C\tB5V\t1\nYAL001C\tE6*\t1\n\tK7E\t1\n");
		Map<String, Set<AAsubstitution>> map = new LoadAnnotatedSNPFile().getMutationsPerProtein(file);
		// the two notations give one substitution; unknown residues (Xyz, the ambiguity B, the stop)
		// are skipped; the line without a gene is read but not filed under a protein
		assertEquals("{YAL001C=[E3V]}", map.toString());
	}
}
