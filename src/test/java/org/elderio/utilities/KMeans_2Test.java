/*
 * Runs KMeans_2 with two clusters and a fixed seed on a single-slice float image. Its left 15
 * columns sit near 120 and the rest near 20, each with a ripple of 0..2. The resulting byte image
 * should label every bright pixel 1 and every dark pixel 0.
 */
package org.elderio.utilities;

import static org.junit.Assert.assertEquals;

import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;

import org.junit.Test;

public class KMeans_2Test {

	@Test
	public void twoLevelImageSplitsIntoDarkAndBright() {
		FloatProcessor fp = new FloatProcessor(40, 30);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) fp.setf(x, y, (x < 15 ? 120f : 20f) + (x + y) % 3);
		ImageStack stack = new ImageStack(40, 30);
		stack.addSlice(fp);
		KMeans_2.Config config = new KMeans_2.Config();
		config.setNumberOfClusters(2);
		config.setTolerance(0.0001f);
		// A fixed seed makes the starting centres repeatable, so the label numbers do not change
		// between runs.
		config.setRandomizationSeedEnabled(true);
		config.setRandomizationSeed(48);
		ByteProcessor bp = new KMeans_2(config).run(stack);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) assertEquals("pixel " + x + "," + y, x < 15 ? 1 : 0, bp.get(x, y));
	}
}
