/*
 * Places three collinear points in 3D and projects them to 2D twice, with principal component
 * analysis and with multidimensional scaling. Each projection runs on a ProjectionThread that
 * tells a listener when it has finished. PCA must put the points on its first axis at their
 * distances along the line, and MDS must keep their pairwise distances.
 */
package org.telvilor.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.telvilor.distances.EuclidianDistance;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.positioning.PositionBasedDistanceModel;
import org.telvilor.positioning.Positioning;

public class ProjectionTest {
	// Three points on the line through the origin along (1, 2, 2): at 1, 2 and 4 times it.
	static final List<String> objects = Arrays.asList("a", "b", "c");

	/**
	 * Builds a positioning of a, b and c over the given space, giving positions only to the first
	 * values.length objects; an empty array leaves all three unpositioned, ready as a projection
	 * target.
	 */
	static Positioning<String> positioning(Space space, double[][] values) {
		Positioning<String> positioning = new Positioning<String>();
		positioning.space = space;
		positioning.setNewObjects(objects);
		for (int i = 0; i < values.length; i++)
			positioning.setPositionForObject(objects.get(i), new ArrayVector<Integer>(space, values[i]));
		return positioning;
	}

	/**
	 * Blocks on the latch until projectionFinished fires and fails if that takes over 20 seconds;
	 * as a daemon, the thread cannot keep the JVM alive.
	 */
	static void runOnThread(Projector projector) throws InterruptedException {
		final CountDownLatch finished = new CountDownLatch(1);
		ProjectionThread thread = new ProjectionThread();
		thread.setDaemon(true);
		thread.addProjectionListener(new ProjectionListener() {
			public void projectionStarted(ProjectionThread projectionThread) {
			}

			public void projectionIteration(ProjectionThread projectionThread) {
			}

			public void projectionFinished(ProjectionThread projectionThread) {
				finished.countDown();
			}
		});
		thread.project(projector);
		assertTrue(finished.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void pointsOnALineProjectOntoOneAxis() throws Exception {
		Positioning<String> points = positioning(new IntegerSpace(3), new double[][] { { 1, 2, 2 }, { 2, 4, 4 }, { 4, 8, 8 } });
		Positioning<String> pca = positioning(Space.twoD, new double[0][]);
		PrincipalComponentAnalysisProjector pcaProjector = new PrincipalComponentAnalysisProjector(objects, pca);
		pcaProjector.initialize(points);
		runOnThread(pcaProjector);
		// The first axis is (1, 2, 2)/3, up to its sign; the second is perpendicular to the line.
		double sign = Math.signum(pca.getPositionForObject("a").get(0));
		// (1,2,2) has length 3, so a, b and c lie at 3, 6 and 12 along the unit axis, with second
		// coordinate 0.
		double[] expected = { 3, 6, 12 };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], sign * pca.getPositionForObject(objects.get(i)).get(0), 1e-9);
			assertEquals(0, pca.getPositionForObject(objects.get(i)).get(1), 1e-9);
		}

		Positioning<String> mds = positioning(Space.twoD, new double[0][]);
		MultiDimensionalScalingProjector mdsProjector = new MultiDimensionalScalingProjector(objects, mds);
		// MDS is given the Euclidean distances between the 3D points and fills the empty 2D
		// positioning.
		mdsProjector.initialize(new PositionBasedDistanceModel(points, new EuclidianDistance()), mds);
		runOnThread(mdsProjector);
		// Distances 3, 6 and 9 are kept (to the convergence tolerance): the points stay on a line, b
		// between a and c.
		EuclidianDistance euclidian = new EuclidianDistance();
		// a-b is 3, b-c is 12-6 = 6 and a-c is 9; the 0.02 tolerance allows for the iterative fit.
		assertEquals(3, euclidian.distanceBetween(mds.getPositionForObject("a"), mds.getPositionForObject("b")), 0.02);
		assertEquals(6, euclidian.distanceBetween(mds.getPositionForObject("b"), mds.getPositionForObject("c")), 0.02);
		assertEquals(9, euclidian.distanceBetween(mds.getPositionForObject("a"), mds.getPositionForObject("c")), 0.02);
		// A stress below 0.01 shows the 2D distances fit the given ones closely.
		assertTrue(mdsProjector.multiDimensionalScaling.getStress() < 0.01);
	}
}
