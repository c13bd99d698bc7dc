/*
 * Checks RankBasedDistanceModel, which replaces each pair's distance by its rank among all pairs.
 * It is built either from positions and a distance measure or from a matrix of values. It also
 * checks that PositionBasedDistanceModel returns the Euclidean distance between positions, and -1
 * when an object has none.
 */
package org.telvilor.positioning;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.telvilor.datasets.Dataset;
import org.telvilor.distances.EuclidianDistance;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.vector.ArrayVector;

public class DistanceModelsTest {

	@Test
	public void ranksReplaceDistancesAndTiesShareARank() {
		// a, b and c at 0, 1 and 2: a-b and b-c are 1 apart (rank 1, shared), a-c 2 (rank 3).
		Positioning<String> positioning = new Positioning<String>();
		positioning.space = new IntegerSpace(1);
		for (int i = 0; i < 3; i++)
			positioning.setPositionForObject("abc".substring(i, i + 1), new ArrayVector<Integer>(positioning.space, new double[] { i }));
		RankBasedDistanceModel<String> ranks = new RankBasedDistanceModel<String>(positioning, new EuclidianDistance());
		assertEquals(1, ranks.getDistance("a", "b"), 0);
		// The order of the arguments does not matter: c-b gives the same rank as b-c.
		assertEquals(1, ranks.getDistance("c", "b"), 0);
		assertEquals(3, ranks.getDistance("a", "c"), 0);

		Dataset x = new Dataset(), y = new Dataset(), z = new Dataset();
		ListSpace<Dataset> datasets = new ListSpace<Dataset>(Arrays.asList(x, y, z));
		RowArrayMatrix<Dataset, Dataset> matrix = new RowArrayMatrix<Dataset, Dataset>(datasets, datasets);
		// Only the pairs above the diagonal are set.
		matrix.set(x, y, 0.7);
		matrix.set(x, z, 0.2);
		matrix.set(y, z, 0.5);
		RankBasedDistanceModel<Dataset> datasetRanks = new RankBasedDistanceModel<Dataset>(matrix);
		// 0.2 < 0.5 < 0.7 gives x-z rank 1, y-z rank 2 and x-y rank 3, read back here with the
		// arguments swapped.
		assertEquals(Arrays.asList(3d, 1d, 2d), Arrays.asList(datasetRanks.getDistance(y, x), datasetRanks.getDistance(x, z), datasetRanks.getDistance(z, y)));

		// An object without a position is -1 away.
		PositionBasedDistanceModel distances = new PositionBasedDistanceModel(positioning, new EuclidianDistance());
		// a and c are 2 apart; d was never positioned, hence the -1.
		assertEquals(2, distances.getDistance("a", "c"), 0);
		assertEquals(-1, distances.getDistance("a", "d"), 0);
	}
}
