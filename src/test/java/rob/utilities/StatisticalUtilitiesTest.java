package rob.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.vector.ObjectAndDoubleEntry;

/**
 * The statistics computed in R, against cases worked by hand. Needs R (R_HOME and JRI's native
 * library on java.library.path).
 */
public class StatisticalUtilitiesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static StatisticalUtilities stats;

	@BeforeClass
	public static void startR() throws Exception {
		stats = new StatisticalUtilities(folder.getRoot().getAbsolutePath());
	}

	/** Hanley and McNeil's 95% interval of an AUC a of n1 cases against n2, clipped to [0, 1]. */
	private static double[] hanleyMcNeil(double a, int n1, int n2) {
		double q1 = a / (2 - a), q2 = 2 * a * a / (1 + a);
		double se = Math.sqrt((a * (1 - a) + (n1 - 1) * (q1 - a * a) + (n2 - 1) * (q2 - a * a)) / (n1 * n2));
		return new double[] { Math.max(0, a - 1.959964 * se), Math.min(1, a + 1.959964 * se) };
	}

	@Test
	public void wilcoxonStatisticAndExactPValue() {
		// x = {3, 4, 5} lies above y = {1, 2} in all 6 pairs: W = 6. Of the C(5, 2) = 10 equally
		// likely placements of y, only this one is as extreme on each side: p = 2 / 10.
		Pair<Double, Double> result = stats.getWilcoxonStatistic(new double[] { 3, 4, 5 }, new double[] { 1, 2 });
		assertEquals(0.2, result.object1, 1e-12);
		assertEquals(6, result.object2, 1e-12);
		assertEquals(0.2, stats.testWilcoxon(new double[] { 3, 4, 5 }, new double[] { 1, 2 }), 1e-12);
		// a tie counts one half: pairs (2,1) 1, (2,2) 0.5, (3,1) 1, (3,2) 1
		assertEquals(3.5, stats.getWilcoxonStatistic(new double[] { 2, 3 }, new double[] { 1, 2 }).object2, 1e-12);
	}

	@Test
	public void aucWithConfidenceInterval() {
		// x = {2, 4, 5} against y = {1, 3}: 5 of 6 pairs have x larger, AUC 5/6
		Pair<Double, Double> ci = stats.getAUCStats(new double[] { 2, 4, 5 }, new double[] { 1, 3 });
		double[] expected = hanleyMcNeil(5 / 6d, 3, 2);
		assertEquals(expected[0], ci.object1, 1e-6);
		assertEquals(expected[1], ci.object2, 1e-6);
	}

	@Test
	public void classificationOutcomeGetsPValueAndInterval() {
		// ranking positive, negative, positive, negative, negative: the positives' places {1, 3}
		// exceed the negatives' {2, 4, 5} in 1 pair; W <= 1 in 2 of 10 placements, p = 2 * 2/10
		SortedList<ObjectAndDoubleEntry<Boolean>> ranked = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		boolean[] labels = { true, false, true, false, false };
		for (int i = 0; i < labels.length; i++) ranked.add(new ObjectAndDoubleEntry<Boolean>(labels[i], 0.1 * (i + 1)));
		ClassificationResultEvaluator cre = new ClassificationResultEvaluator(ranked);
		stats.evaluateClassificationOutcome(cre);
		assertEquals(0.4, cre.p, 1e-12);
		assertArrayEquals(hanleyMcNeil(cre.calculateAUC(), 2, 3), cre.CI, 1e-6);
	}

	@Test
	public void linearFit() {
		// points (0,1), (1,2), (2,4): slope = Sxy/Sxx = 3/2, intercept = 7/3 - 3/2 = 5/6
		assertArrayEquals(new double[] { 5 / 6d, 1.5 }, stats.getLinearFit(new double[] { 0, 1, 2 }, new double[] { 1, 2, 4 }), 1e-9);
	}

	@Test
	public void orderedDoubleCutoff() {
		// classes below 0.1, 0.1 to 0.7, from 0.7: x has 2, 1, 1 and y 1, 1, 3 values, so the
		// shares of x are 2/3, 1/2, 1/4 at scores 1, 2, 3. Trend statistic: (sum x_i s_i - p sum n_i
		// s_i)^2 / (p (1 - p) Sxx) = (13/9)^2 / (4/9 * 5/9 * 62/9) = 1521/1240, chi-squared with 1
		// degree of freedom: p = 0.26807.
		double[] x = { 0.05, 0.05, 0.5, 0.9 };
		double[] y = { 0.9, 0.9, 0.9, 0.5, 0.05 };
		assertEquals(0.26807, stats.orderedDoubleCutoff(x, y, 0.7, 0.1), 1e-5);
		// the order of the two cutoffs does not matter
		assertEquals(0.26807, stats.orderedDoubleCutoff(x, y, 0.1, 0.7), 1e-5);
		// all values in one class: nothing to test
		assertEquals(1.0, stats.orderedDoubleCutoff(new double[] { 0.8, 0.9 }, new double[] { 0.75 }, 0.7, 0.1), 0);
	}
}
