/*
 * Checks MathEMC's mean, max, variance, SD and median on small inputs worked by hand.
 */
package org.telvilor.math;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MathEMCTest {

	@Test
	public void meansKeepTheirTypes() {
		// The mean of ints 1 and 2 comes back as 1.5, not truncated to 1.
		float intMean = MathEMC.mean(new int[] { 1, 2 });
		float floatMax = MathEMC.max(new float[] { -3f, -1f, -2f });
		assertEquals(1.5f, intMean, 0);
		assertEquals(-1f, floatMax, 0);
		assertEquals(7 / 3d, MathEMC.mean(Arrays.asList(1f, 2f, 4f)), 1e-12);
		// An empty list gives NaN. JUnit treats NaN as equal to NaN, so a delta of 0 passes.
		assertEquals(Double.NaN, MathEMC.mean(new ArrayList<Double>()), 0);
	}

	@Test
	public void spreadIsTheSampleStatistic() {
		List<Double> values = Arrays.asList(2d, 4d, 4d, 4d, 5d, 5d, 7d, 9d);
		// The mean is 5 and the squared deviations sum to 32. Dividing by n − 1 = 7 gives 32/7,
		// where dividing by 8 would give 4.
		assertEquals(32 / 7d, MathEMC.getVariance(values), 1e-12);
		assertEquals(Math.sqrt(32 / 7d), MathEMC.getSD(values), 1e-12);
	}

	@Test
	public void medianLeavesTheListAlone() {
		List<Double> values = new ArrayList<Double>(Arrays.asList(3d, 1d, 2d, 10d));
		// Sorted, the values are 1, 2, 3, 10, so the median is the average of 2 and 3. The input
		// list keeps its original order afterwards.
		assertEquals(2.5, MathEMC.median(values), 0);
		assertEquals(Arrays.asList(3d, 1d, 2d, 10d), values);
		assertEquals(2, MathEMC.median(Arrays.asList(3d, 1d, 2d)), 0);
	}
}
