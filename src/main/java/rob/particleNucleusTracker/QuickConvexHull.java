package rob.particleNucleusTracker;

import java.awt.Polygon;
import java.util.Arrays;

/**
 * Two-dimensional convex hull of integer points (monotone chain).
 */
public class QuickConvexHull {

	/** the hull of the points (x[i], y[i]), counter-clockwise, without collinear points */
	public static Polygon getQuickHullAsPolygon(int[] x, int[] y) {
		int n = x.length;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) order[i] = i;
		Arrays.sort(order, (a, b) -> x[a] != x[b] ? Integer.compare(x[a], x[b]) : Integer.compare(y[a], y[b]));
		int[] hull = new int[2 * n];
		int k = 0;
		for (int pass = 0; pass < 2; pass++) {
			int start = k;
			for (int j = 0; j < n; j++) {
				int i = order[pass == 0 ? j : n - 1 - j];
				while (k >= start + 2 && cross(x, y, hull[k - 2], hull[k - 1], i) <= 0) k--;
				hull[k++] = i;
			}
			k--; // the last point starts the other chain
		}
		Polygon p = new Polygon();
		for (int i = 0; i < Math.max(k, 1); i++) p.addPoint(x[hull[i]], y[hull[i]]);
		return p;
	}

	private static long cross(int[] x, int[] y, int o, int a, int b) {
		return (long) (x[a] - x[o]) * (y[b] - y[o]) - (long) (y[a] - y[o]) * (x[b] - x[o]);
	}
}
