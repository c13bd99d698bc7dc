/*
 * Draws noisy 16-bit images with bright round particles, writes an ini file, and runs
 * WormLarynxScript in a child JVM on it. It then checks analysis.txt and the ROI zip written per
 * image, and the message for an ini file without a directory.
 */
package rob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ShortProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script ends the JVM when done, so it runs in a second one, as from the command line.
 */
public class WormLarynxScriptTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the script; returns its exit value, its output in output[0]. */
	private int run(File ini, String[] output) throws Exception {
		// Prefers the class path Surefire sets for tests, falling back to java.class.path when
		// that property is missing.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, WormLarynxScript.class.getName(), "iniFile=" + ini.getPath());
		builder.redirectErrorStream(true);
		File log = folder.newFile();
		// Output goes to a file rather than a pipe, so the child cannot stall on unread output
		// while waitFor waits.
		builder.redirectOutput(log);
		Process process = builder.start();
		// The child gets up to 60 seconds; one that hangs is killed before the assertion below, so
		// it does not outlive the test.
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		if (!ended)
			process.destroyForcibly();
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue("the script did not end: " + text, ended);
		output[0] = text;
		// exitValue is only reached once the process has ended, which the assertion above ensures.
		return process.exitValue();
	}

	/** A 16-bit image of noise with bright round particles of the given centres and widths. */
	private void image(File file, int[][] particles) {
		// The fixed seed gives the same noise on every run.
		java.util.Random random = new java.util.Random(3);
		ShortProcessor ip = new ShortProcessor(200, 200);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++) {
				double value = 100 + random.nextGaussian() * 5;
				for (int[] p : particles)
					value += 1000 * Math.exp(-((x - p[0]) * (x - p[0]) + (y - p[1]) * (y - p[1])) / (0.5 * p[2] * p[2]));
				// The cast truncates toward zero before the value is stored in the 16-bit pixel.
				ip.set(x, y, (int)value);
			}
		IJ.saveAsTiff(new ImagePlus(file.getName(), ip), file.getPath());
	}

	@Test
	public void measuresTheParticlesOfEachImage() throws Exception {
		File images = folder.newFolder("images");
		image(new File(images, "larynx0.tif"), new int[][] { { 40, 50, 8 }, { 120, 90, 10 }, { 70, 150, 6 } });
		// The upper-case .TIF extension and a text file test which files count as images: larynx1
		// must be analysed, while notes.txt must add no rows.
		image(new File(images, "larynx1.TIF"), new int[][] { { 60, 60, 9 }, { 150, 140, 7 } });
		Files.write(new File(images, "notes.txt").toPath(), "not an image".getBytes());
		File ini = folder.newFile("larynx.ini");
		Files.write(ini.toPath(), ("directory=\"" + images.getPath() + "/\"\nminSize=20\nmaxSize=1000\nsaturation=0,35\n"
				+ "useMedianFilter=true\nmedianFilterSize=2\nexcludeEdgeParticle=true\n").getBytes());
		String[] output = new String[1];
		assertEquals(output[0], 0, run(ini, output));

		List<String> lines = Files.readAllLines(new File(images, "analysis.txt").toPath());
		assertEquals("file\troi\tarea\tmean intensity\tarea*mean", lines.get(0));
		List<String> particles = new ArrayList<String>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t");
			particles.add(cells[0] + "/" + cells[1]);
			double area = Double.parseDouble(cells[2]), mean = Double.parseDouble(cells[3]);
			// The bounds are the ini file's minSize and maxSize.
			assertTrue(line, area >= 20 && area <= 1000);
			// brighter than the background of 100
			assertTrue(line, mean > 200);
			// The last column must equal area times mean within a relative 1e-6.
			assertEquals(line, area * mean, Double.parseDouble(cells[4]), 1e-6 * area * mean);
		}
		// Rows come per file in name order, with ROIs numbered from 0: one per drawn particle,
		// three in larynx0 and two in larynx1.
		assertEquals("[larynx0/0, larynx0/1, larynx0/2, larynx1/0, larynx1/1]", particles.toString());
		// Each zip holds one entry per particle row of its image.
		assertEquals(3, new ZipFile(new File(images, "larynx0_rois.zip")).size());
		assertEquals(2, new ZipFile(new File(images, "larynx1_rois.zip")).size());
	}

	@Test
	public void reportsAnIniFileWithoutDirectory() throws Exception {
		File ini = folder.newFile("nodirectory.ini");
		Files.write(ini.toPath(), "minSize=20\nmaxSize=1000\n".getBytes());
		String[] output = new String[1];
		run(ini, output);
		assertTrue(output[0], output[0].contains("no directory specified in ini file"));
		// Without a directory, no analysis.txt appears in the test's root folder.
		assertFalse(new File(folder.getRoot(), "analysis.txt").exists());
	}
}
