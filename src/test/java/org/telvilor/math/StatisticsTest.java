package org.telvilor.math;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.math.vector.SparseVectorInt2Float;

/**
 * ClassificationResultEvaluator, MultipleTestingCorrection and HyperGeometricDistribution, on
 * cases worked by hand.
 */
public class StatisticsTest {

	private static List<ObjectAndDoubleEntry<Boolean>> ranking(Object... labelsAndScores) {
		List<ObjectAndDoubleEntry<Boolean>> result = new ArrayList<ObjectAndDoubleEntry<Boolean>>();
		for (int i = 0; i < labelsAndScores.length; i += 2)
			result.add(new ObjectAndDoubleEntry<Boolean>((Boolean) labelsAndScores[i], (Double) labelsAndScores[i + 1]));
		return result;
	}

	@Test
	public void aucCountsPositivesBeforeNegativesInListOrder() {
		// negative 0.1 follows no positive, negative 0.3 follows positive 0.2 and ties positive 0.3
		// (1.5): 1.5 of 3*2 pairs
		ClassificationResultEvaluator cre = new ClassificationResultEvaluator(
				ranking(false, 0.1, true, 0.2, false, 0.3, true, 0.3, true, 0.5));
		assertEquals(0.25, cre.calculateAUC(), 1e-12);
		assertEquals(3, cre.getNumberOfPositives());
		// a descending list where high scores are positive: the order, not the score, counts
		assertEquals(0, new ClassificationResultEvaluator(ranking(false, 0.9, false, 0.8, true, 0.2)).calculateAUC(), 0);
		assertEquals(1, new ClassificationResultEvaluator(ranking(true, 0.9, false, 0.8, false, 0.2)).calculateAUC(), 0);
	}

	@Test
	public void benjaminiHochbergStepsUp() {
		SparseVectorInt2Float p = new SparseVectorInt2Float();
		p.set(1, 0.01);
		p.set(2, 0.04);
		p.set(3, 0.03);
		p.set(4, 0.5);
		// ranks 1..4: 0.01*4/1=0.04, 0.03*4/2=0.06, 0.04*4/3=0.0533, 0.5*4/4=0.5; rank 2 takes rank 3's
		SparseVectorInt2Float adjusted = MultipleTestingCorrection.benjaminiHochberg(p);
		assertEquals(0.04, adjusted.get(1), 1e-12);
		assertEquals(0.16 / 3, adjusted.get(3), 1e-12);
		assertEquals(0.16 / 3, adjusted.get(2), 1e-12);
		assertEquals(0.5, adjusted.get(4), 1e-12);
	}

	@Test
	public void hypergeometricUpperTail() {
		// N=10, D=4, n=3: P(X>1) = (C(4,2)C(6,1) + C(4,3)) / C(10,3) = 40/120; P(X>0) = 1 - 20/120
		assertEquals(1 / 3d, HyperGeometricDistribution.hGDMoreThanK(1, 10, 4, 3), 1e-9);
		assertEquals(5 / 6d, HyperGeometricDistribution.hGDMoreThanK(0, 10, 4, 3), 1e-9);
		assertEquals(0, HyperGeometricDistribution.hGDMoreThanK(3, 10, 4, 3), 0);
		// N=5, D=4, n=3: at least 2 successes always; P(X>2) = C(4,3)/C(5,3)
		assertEquals(1, HyperGeometricDistribution.hGDMoreThanK(1, 5, 4, 3), 1e-9);
		assertEquals(0.4, HyperGeometricDistribution.hGDMoreThanK(2, 5, 4, 3), 1e-9);
	}
}
