package rob.geno2pheno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plot and histogram files R writes, with the generators used as SomeScripting uses them:
 * built on a working directory, used, then stopped. Needs R.
 */
public class PlotGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void assertStartsWith(File file, String magic) throws Exception {
		assertTrue(file + " missing", file.isFile());
		byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), magic.length());
		assertArrayEquals(magic.getBytes("ISO-8859-1"), head);
	}

	@Test
	public void plotIsWrittenAsPng() throws Exception {
		PlotGenerator pg = new PlotGenerator(folder.getRoot().getAbsolutePath());
		pg.makePlot(Arrays.asList(0d, 0.5, 1d), Arrays.asList(0d, 0.8, 1d), "roc.png", PlotGenerator.BOTH);
		pg.stop();
		assertStartsWith(new File(folder.getRoot(), "roc.png"), "\u0089PNG");
	}

	@Test
	public void histogramsGoToTheCurrentHomeDirectory() throws Exception {
		File first = folder.newFolder("first"), second = folder.newFolder("second");
		// with a display R would draw on screen; the files are what is checked here
		new org.elderio.utilities.JavaToRInterface.RInterface(null).evaluate("options(device = 'pdf')");
		HistogramGenerator hg = new HistogramGenerator(first.getAbsolutePath());
		hg.makeHistogram(new double[] { 1, 2, 2, 3, 3, 3, 4 }, "counts", 3);
		// the session moves on without starting R a second time
		hg.changeHomeDirectory(second.getAbsolutePath());
		hg.makeHistogram(new double[] { 0.1, 0.2, 0.9 }, "it's quoted");
		hg.done();
		for (File dir : new File[] { first, second }) {
			assertStartsWith(new File(dir, "Rplots.pdf"), "%PDF");
			// closed by R, so complete
			assertTrue(new String(Files.readAllBytes(new File(dir, "Rplots.pdf").toPath()), "ISO-8859-1").trim().endsWith("%%EOF"));
		}
	}
}
