package rob.lineager;

import ij.process.ImageProcessor;

import java.awt.Color;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;

/**
 * Draws the nuclei of a lineage on a plane image as the circles where their spheres cut the plane,
 * and finds the nucleus under a pixel.
 */
public class DrawsNuclei {

	/** radius in units of the section of n in plane, 0 if the plane misses it */
	private float sectionRadius(Nucleus n, int plane, LineageMeasurement lm) {
		float zrel = (float) (plane * lm.getzResolution() - n.getZ());
		float r = n.getRadius();
		return zrel * zrel > r * r ? 0 : (float) Math.sqrt(r * r - zrel * zrel);
	}

	/** the first nucleus at time whose section in plane holds pixel x, y; null if none */
	public Nucleus getNucleus(int x, int y, int plane, int time, LineageMeasurement lm) {
		for (Nucleus n : lm.getNucleiForATimepoint(time)) {
			double dx = n.getX() - x * lm.getXyResolution(), dy = n.getY() - y * lm.getXyResolution();
			float r = sectionRadius(n, plane, lm);
			if (dx * dx + dy * dy < r * r)
				return n;
		}
		return null;
	}

	public void drawNucleus(ImageProcessor ip, Nucleus n, int plane, Color color, LineageMeasurement lm) {
		float r2 = sectionRadius(n, plane, lm) / lm.getXyResolution();
		if (r2 == 0)
			return;
		ip.setColor(color);
		ip.drawOval((int) Math.round(n.getX() / lm.getXyResolution() - r2), (int) Math.round(n.getY() / lm.getXyResolution() - r2),
				2 * Math.round(r2), 2 * Math.round(r2));
	}

	public void drawNuclei(ImageProcessor ip, LineageMeasurement lm, int time, int plane) {
		for (Nucleus n : lm.getNucleiForATimepoint(time))
			drawNucleus(ip, n, plane, Color.green, lm);
	}

	public void drawSelectedNucleus(ImageProcessor ip, Nucleus n, int plane, LineageMeasurement lm) {
		drawNucleus(ip, n, plane, Color.red, lm);
	}
}
