package rob.utilities;

import ij.gui.PolygonRoi;
import ij.gui.Roi;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderio.lineaging.Nucleus;
import org.elderio.quickhull3d.Point3d;
import org.elderio.quickhull3d.QuickHull3D;
import org.telvilor.math.vector.Vector;

import rob.particleNucleusTracker.QuickConvexHull;
import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;
import rob.particles.PolygonRoi3D;

/**
 * Helper methods to create, scale, bound and convert particle hulls.
 *
 */
public class ParticleHullUtilities {
	/**
	 * Creates a particleHull at nucleus n, with a radius of 0.9 times that of the input nucleus. 
	 * If maxCoordinates is given, every particle is bounds checked so the hull stays within the image.
	 * 
	 * @param n - nucleus.
	 * @param maxCoordinates - vector with x,y,z indicating max coordinates, used to enforce that the particle hull cannot exit the ROI of the image.
	 * @return the particle hull in interactor mode.
	 */
	public static ParticleHull getParticleRepresentation(Nucleus n, float xyResolution, float zResolution, Vector<Integer> maxCoordinates) {
		// Both expansion rounds run before any vertex is scaled or moved, while the hull is still
		// the origin-centred octahedron.
		ParticleHull ph = ParticleHull.getOctaHedron();
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		// Every vertex offset is multiplied by this factor. With radius 10, a vertex at offset
		// (1,0,0) lands 9 units from the nucleus centre in x.
		double scalingConstantXY = 0.9 * n.getRadius(); 
		for (float[] v : ph.getParticleIndices()) {
			v[0] = (float) (n.getX() + scalingConstantXY * v[0]);
			v[1] = (float) (n.getY() + scalingConstantXY * v[1]);
			v[2] = (float) (n.getZ() + scalingConstantXY * v[2]);  //same scaling in z as in xy.
			// The factors passed on are the inverse resolutions, so a resolution of 0.5 becomes a
			// factor of 2.
			if (maxCoordinates != null)
				GradientParticleRunner.boundsChecking(v, maxCoordinates, (1 / xyResolution), (1 / zResolution));
		}
		ph.setMode(ParticleHull.INTERACTOR);
		return ph;
	}
	
	/**
	 * scale a particle hull relative to its center, e.g. to make it bigger or smaller. a scale above 1 makes it bigger, a scale below 1 makes it smaller.
	 * @param ph
	 * @param scaleFactor
	 * @param xyResFactor
	 * @param zResFactor
	 * @param maxCoordinates
	 */
	public static void scaleParticleHull(ParticleHull ph, float scaleFactor, float xyResFactor, float zResFactor, Vector<Integer> maxCoordinates) {
		// Scaling is about the particle average, not the nucleus centre. Centre 10, point 12 and
		// scale 1.5 give 13.
		float[] center = ParticleHull.average(ph.getParticleIndices());
		for (float[] v : ph.getParticleIndices()) {
			for (int i = 0; i < 3; i++) {
				v[i] = scaleFactor * (v[i] - center[i]) + center[i];
			}
			// Clamping follows scaling, so a grown hull may be flattened against the image border.
			// The factors are passed on as given, not inverted.
			if (maxCoordinates != null)
				GradientParticleRunner.boundsChecking(v, maxCoordinates, xyResFactor, zResFactor);
		}
	}
	
	/**
	 * Here the radius is used unscaled, with no 0.9 factor, and the bounds check has no null test
	 * on maxCoordinates.
	 */
	public static ParticleHull getParticleRepresentation(float[] location, float radius, float xyResolution, float zResolution, Vector<Integer> maxCoordinates) {
		ParticleHull ph = ParticleHull.getOctaHedron();
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		double scalingConstantXY = radius;  
		for (float[] v : ph.getParticleIndices()) {
			v[0] = (float) (location[0] + scalingConstantXY * v[0]);
			v[1] = (float) (location[1] + scalingConstantXY * v[1]);
			v[2] = (float) (location[2] + scalingConstantXY * v[2]);  //same scaling in z as in xy.
			GradientParticleRunner.boundsChecking(v, maxCoordinates, (1 / xyResolution), (1 / zResolution));
		}
		ph.setMode(ParticleHull.INTERACTOR);
		return ph;
	}
	
		
	/**
	 * The lower bound is clamped in world units. The coordinate is then converted to a grid index,
	 * capped at max-1 and converted back, so every coordinate snaps to a multiple of 1/factor.
	 * With factor 2 and max 100, x=10.3 becomes 10.5 and x=80 becomes 49.5.
	 */
	public static void boundsChecking(float[] particle, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor) {
		particle[0] = Math.max(0, particle[0]);
		particle[1] = Math.max(0, particle[1]);
		particle[0] = (Math.min((float) (maxCoordinates.get(0) - 1), Math.round((particle[0] * xyResolutionFactor))) / xyResolutionFactor);
		particle[1] = Math.round(Math.min((maxCoordinates.get(1) - 1), particle[1] * xyResolutionFactor)) / xyResolutionFactor;
		particle[2] = Math.max(0, particle[2]);
		particle[2] = Math.min((float) (maxCoordinates.get(2) - 1), Math.round(particle[2] * zResolutionFactor)) / zResolutionFactor;
	}
		
	public static void boundsChecking(ParticleHull ph, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor) {
		for (float[] particle : ph.getParticleIndices()) {
			boundsChecking(particle, maxCoordinates, xyResolutionFactor, zResolutionFactor);
		}
	}

	
	/**
	 * The hull centre z is stored one higher than the particle average.
	 */
	public static Nucleus getNucleusApproximation(ParticleHull ph, int index, String name, int time) {
		double radius = estimateRadius(ph);
		float[] center = ParticleHull.average(ph.getParticleIndices());
		Nucleus n = new Nucleus(name, index, 1, center[0], center[1], center[2] + 1, (float) radius, 1);
		n.setTimePoint(time);
		return n;
	}
	
	/**
	 * The radius is the mean distance of the particles from their average, not the largest
	 * distance.
	 */
	public static double estimateRadius(ParticleHull ph) {
		float[] center = ParticleHull.average(ph.getParticleIndices());
		double result = 0;
		for (float[] point: ph.getParticleIndices()) {
			result += ParticleHull.distance(point, center);
		}
		return result / ph.getParticleIndices().size();
	}
	
	
	
	
	/**
	 * gives the largest distance between any two of the given points.
	 * @param convexPoints
	 * @return
	 */
	private static float getMaxDistance(List<float[]> convexPoints) {
		double maxDis = 0;
		for (int i = 0; i < convexPoints.size() - 1; i++) {
			for (int j = i + 1; j < convexPoints.size(); j++) {
				maxDis = Math.max(maxDis, ParticleHull.distanceSQD(convexPoints.get(i), convexPoints.get(j)));
			}
		}
		return (float) Math.sqrt(maxDis);
	}

	/**
	 * uses QuickHull3D to get copies of the vertices of the convex hull.
	 * with fewer than 4 particles, copies of all particles are returned.
	 * @param ph
	 * @return
	 */
	public static List<float[]> getConvexHullPoints(ParticleHull ph) {
		// QuickHull3D needs at least four points, so smaller hulls return copies of every
		// particle. The copies let callers edit the result without moving the hull.
		List<float[]> particleIndices = ph.getParticleIndices();
		if (particleIndices.size() < 4) {
			List<float[]> result = new ArrayList<float[]>(particleIndices.size());
			for (float[] array : particleIndices) result.add(array.clone());
			return result;
		}
		Point3d[] input = new Point3d[particleIndices.size()];
		for (int i = 0; i < particleIndices.size(); i++) {
			float[] p = particleIndices.get(i);
			Point3d p3d = new Point3d(p[0], p[1], p[2]);
			input[i] = p3d;
		}
		QuickHull3D qh = new QuickHull3D(input);
		int[] indices = qh.getVertexPointIndices();
		List<float[]> result = new ArrayList<float[]>(indices.length);
		// The vertex indices refer to the input array, which was filled in list order, so they
		// index particleIndices directly.
		for (Integer index: indices) result.add((particleIndices.get(index)).clone());
		return result;
	}
	
	
	/**
	 * Particles are grouped by plane index round(z / zResolution). With zResolution 2, z=5 gives
	 * plane 3. At least one particle is needed, because keys.get(0) is read.
	 */
	public static PolygonRoi3D convertToPolygon(ParticleHull ph, float xyResolution, float zResolution) {
		List<float[]> particleIndices = ph.getParticleIndices();
		Map<Integer, List<float[]>> particlesPerPlane = new HashMap<Integer, List<float[]>>();
		for (int i = 0; i < particleIndices.size(); i++) {
			float[] p = particleIndices.get(i);
			List<float[]> pointsForPlane = particlesPerPlane.get(Math.round(p[2] / zResolution));
			if (pointsForPlane == null) {
				pointsForPlane = new ArrayList<float[]>();
				particlesPerPlane.put(Math.round(p[2] / zResolution), pointsForPlane);
			}
			pointsForPlane.add(p);
		}
		List<Integer> keys = new ArrayList<Integer>(particlesPerPlane.keySet());
		Collections.sort(keys);
		List<Roi> rois = new ArrayList<Roi>();
		// Planes without particles, or with two or fewer, add null so that list position i stays
		// plane keys.get(0)+i.
		for (int key = keys.get(0);  key <= keys.get(keys.size() - 1); key++) {
			List<float[]> points = particlesPerPlane.get(key);
			if (points == null || points.size() <= 2) {
				rois.add(null);
			}
			else {
				int[] x = new int[points.size()];
				int[] y = new int[points.size()];
				for (int i = 0; i < points.size(); i++) {
					// The x and y values are divided by the resolution and truncated, not rounded,
					// so 7.9 becomes pixel 7.
					x[i] = (int) (points.get(i)[0] / xyResolution);
					y[i] = (int) (points.get(i)[1] / xyResolution);
				}
				Polygon pol = QuickConvexHull.getQuickHullAsPolygon(x, y);
				PolygonRoi roi = new PolygonRoi(pol, Roi.POLYGON);
				rois.add(roi);
			}
		}
		return new PolygonRoi3D(rois, keys.get(0));
	}
	
	
	
}
