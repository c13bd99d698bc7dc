/*
 * Runs QuickHull3D on the eight corners of a unit cube plus its centre. Only the corners become
 * hull vertices, the area is 6 and the volume is 1. Sphericity is then π^(1/3)·6^(2/3)/6, about
 * 0.806.
 */
package org.elderio.quickhull3d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.telvilor.collections.Pair;

public class QuickHull3DTest {

	@Test
	public void unitCubeHasAreaSixAndVolumeOne() {
		Point3d[] points = new Point3d[9];
		int i = 0;
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 2; y++)
				for (int z = 0; z < 2; z++) points[i++] = new Point3d(x, y, z);
		points[8] = new Point3d(0.5, 0.5, 0.5); // inside, not a hull vertex
		QuickHull3D hull = new QuickHull3D(points);
		assertEquals(8, hull.getVertexPointIndices().length);
		Pair<Double, Double> av = hull.getAreaAndVolume();
		assertEquals(6.0, av.object1, 1e-9);
		assertEquals(1.0, av.object2, 1e-9);
		assertEquals(Math.pow(Math.PI, 1.0 / 3) * Math.pow(6, 2.0 / 3) / 6, QuickHull3D.getSphericity(av.object1, av.object2), 1e-9);
	}
}
