/*
 * Holds a closed surface mesh as a list of 3D points plus its connectivity, kept in one of two
 * forms that setMode converts between: index triples (TRIANGLE) or, per point, a sorted set of the
 * point indices it shares an edge with (INTERACTOR). Edits such as edgeCollapse and vertexSplit,
 * and the neighbour queries, switch to the neighbour form first, and the form not in use is set to
 * null, so a caller must not keep the triangle list across a mode change. Static helpers build an
 * octahedron and subdivide it toward a unit sphere, and a convex hull of the points gives area,
 * volume and sphericity. Equality and hash code come from a random long id that clones keep.
 */
package rob.particles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elderio.quickhull3d.Point3d;
import org.elderio.quickhull3d.QuickHull3D;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntList2IntListSetMap;
import org.telvilor.collections.SortedIntList2IntListSetMap.MapEntry;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.utilities.RandomUtilities;

public class ParticleHull implements Cloneable, Serializable {
	private static final long serialVersionUID = -3957142703706822004L;

	/**
	 * Mode codes for setMode; the mode field starts at 0, which is TRIANGLE.
	 */
	public static int TRIANGLE = 0;
	public static int INTERACTOR = 1;
	
	/**
	 * Point coordinates as x, y, z. A point's position in this list is the index that triangles
	 * and neighbour sets use, so removing a point shifts every later index down by one.
	 */
	ArrayList<float[]> particleIndices;
	/**
	 * Valid only in TRIANGLE mode; setMode(INTERACTOR) sets it to null.
	 */
	List<int[]> triangleIndices;

	/**
	 * Neighbour sets keyed by point index, valid only in INTERACTOR mode.
	 */
	SortedIntList2IntListSetMap interactors = null;
	private long id;

	public ParticleHull() {
		id = RandomUtilities.random.nextLong();
		particleIndices = new ArrayList<float[]>();
		triangleIndices = new ArrayList<int[]>();
	}

	/**
	 * Switches to neighbour mode first, which drops the triangle list if the hull was in TRIANGLE
	 * mode.
	 */
	public SortedIntListSet getInteractors(int index) {
		setMode(INTERACTOR);
		return interactors.get(index);
	}

	int mode = 0;
	/**
	 * Grid step along z; vertexSplit snaps the z of each new point to a multiple of it.
	 */
	private float zFactor = 1.0f;

	public float getzFactor() {
		return zFactor;
	}

	public void setzFactor(float zFactor) {
		this.zFactor = zFactor;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Does nothing if the mode is unchanged. Going to INTERACTOR, each triangle adds its three
	 * edges in both directions, so each point's set holds every point it shares an edge with.
	 * Going back, triangles are rebuilt as triples a<b<c where b neighbours a and c neighbours
	 * both, so every 3-cycle of the edge graph becomes a triangle and the stored order is
	 * ascending. For example, the octahedron face {1,5,2} comes back as {1,2,5}.
	 */
	public void setMode(int mode) {
		if (mode != this.mode) {
			if (mode == INTERACTOR) {
				interactors = new SortedIntList2IntListSetMap(particleIndices.size());
				for (int i = 0; i < particleIndices.size(); i++)
					interactors.addEntry(i, new SortedIntListSet(6));
				for (int[] triangle : getTriangleIndices()) {
					interactors.get(triangle[0]).add(triangle[1]);
					interactors.get(triangle[0]).add(triangle[2]);
					interactors.get(triangle[2]).add(triangle[1]);
					interactors.get(triangle[2]).add(triangle[0]);
					interactors.get(triangle[1]).add(triangle[0]);
					interactors.get(triangle[1]).add(triangle[2]);
				}
				// Keeping only one form set means later edits cannot leave the two forms
				// disagreeing.
				triangleIndices = null;
			} else {
				Iterator<MapEntry> it = interactors.entryIterator();
				triangleIndices = new ArrayList<int[]>();
				while (it.hasNext()) {
					MapEntry me = it.next();
					SortedIntListSet sils = me.getValue();
					Iterator<Integer> it2 = sils.iterator();

					while (it2.hasNext()) {
						Integer val = it2.next();
						// Taking only neighbours above the key, and common neighbours above those,
						// emits each triangle exactly once.
						if (val > me.getKey()) {
							SortedIntListSet sils2 = interactors.get(val);
							SortedIntListSet interactors = sils.getIntersection(sils2);
							Iterator<Integer> it3 = interactors.iterator();
							while (it3.hasNext()) {
								Integer interactor = it3.next();
								if (interactor > val) {
									int[] triangle = new int[] { me.getKey(), val, interactor };
									triangleIndices.add(triangle);
								}
							}

						}
					}
				}
				interactors = null;
			}
			this.mode = mode;
		}
	}

	public int getParticleCount() {
		return particleIndices.size();
	}

	public ArrayList<float[]> getParticleIndices() {
		return (ArrayList<float[]>) particleIndices.clone();
	}

	public void setParticleIndices(ArrayList<float[]> particleIndices) {
		this.particleIndices = particleIndices;
	}

	public List<int[]> getTriangleIndices() {
		return triangleIndices;
	}

	public void setTriangleIndices(List<int[]> triangleIndices) {
		this.triangleIndices = triangleIndices;
	}

	/**
	 * Merges p2 into p1. p1 takes p2's neighbours, each of those neighbours swaps p2 for p1, p1
	 * moves to the midpoint of the two, and then p2 is deleted so every index above p2 drops by
	 * one. For example, collapsing 1 and 3 leaves point 1 at the average, and the old point 4
	 * becomes 3.
	 */
	public void edgeCollapse(final int p1, final int p2) {
		setMode(ParticleHull.INTERACTOR);
		SortedIntListSet p1Int = interactors.get(p1);
		// Taking p2's entry out here is what lets removeParticle go ahead, since that method only
		// deletes a point whose entry is gone.
		SortedIntListSet p2Int = interactors.remove(p2);
		if (p1Int != null && p2Int != null) {
			// Dropping the shared edge first keeps p1 from listing itself after it takes p2's
			// neighbours.
			p2Int.remove(p1);
			p1Int.remove(p2);
			Iterator<Integer> it = p2Int.iterator();
			while (it.hasNext()) {
				int interactor = it.next();
				p1Int.add(interactor);
				SortedIntListSet pn = interactors.get(interactor);
				if (pn == null) {
					System.out.println(particleIndices.contains(interactor));
				} else {
					pn.remove(p2);
					pn.add(p1);
				}
			}
		}
		particleIndices.set(p1, ParticleHull.average(particleIndices.get(p1), particleIndices.get(p2)));
		removeParticle(p2);
	}

	/**
	 * Deletes the point only when it has no neighbour entry, then renumbers every reference above
	 * it. In TRIANGLE mode the indices in each triple are decremented. In neighbour mode each set
	 * drops p2 and replaces any index above p2 by one less; the shifted values are gathered and
	 * added back after the iterator pass, so the set is not changed while it is being walked.
	 */
	private void removeParticle(final int p2) {
		if (!interactors.containsKey(p2)) {
			particleIndices.remove(p2);
			if (mode == TRIANGLE) {
				for (int[] triangle : triangleIndices) {
					for (int i = 0; i < 3; i++) {
						if (triangle[i] > p2)
							triangle[i]--;
					}
				}
			} else {
				Iterator<MapEntry> it = interactors.entryIterator();
				List<Integer> renumber = new ArrayList<Integer>();
				while (it.hasNext()) {
					MapEntry me = it.next();
					if (me.getKey() > p2)
						renumber.add(me.getKey());
					Iterator<Integer> it2 = me.getValue().iterator();
					List<Integer> newEntries = new ArrayList<Integer>();
					while (it2.hasNext()) {
						Integer interactor = it2.next();
						if (interactor >= p2) {
							it2.remove();
							if (interactor > p2)
								newEntries.add(interactor - 1);
						}
					}
					for (Integer newEntry : newEntries)
						me.getValue().add(newEntry);
				}
				// Keys above p2 are moved down by one only after the entry iteration finishes, so
				// the map is not changed during the walk.
				for (int re : renumber) {
					SortedIntListSet sils = interactors.remove(re);
					interactors.put(re - 1, sils);
				}
			}
		}

	}

	/**
	 * Inserts a point at the midpoint of the edge between tobeSplit and splitEdge and appends it,
	 * so no existing index changes; the method returns its index. The edge is replaced by two
	 * edges through the new point, and each common neighbour of the two ends gains an edge to it,
	 * which cuts each adjacent triangle in two. The new point's x and y are rounded to whole
	 * numbers and its z to a multiple of zFactor; for example, zFactor 2.5 and a midpoint z of 6.1
	 * gives round(2.44) = 2, so z becomes 5.0.
	 */
	public int vertexSplit(int tobeSplit, int splitEdge) {
		setMode(ParticleHull.INTERACTOR);
		SortedIntListSet p2BSplitInt = interactors.get(tobeSplit);
		SortedIntListSet pSplitEdgeInt = interactors.get(splitEdge);

		// Define the new particle by average of the old ones
		float[] newL = ParticleHull.average(particleIndices.get(tobeSplit), particleIndices.get(splitEdge));
		newL[0] = (float) Math.round(newL[0]);
		newL[1] = (float) Math.round(newL[1]);
		newL[2] = zFactor * (float) Math.round(newL[2] / zFactor);
		particleIndices.add(newL);
		int newPindex = particleIndices.size() - 1;
		SortedIntListSet newInt = new SortedIntListSet();
		interactors.put(newPindex, newInt);
		newInt.add(tobeSplit);
		newInt.add(splitEdge);
		pSplitEdgeInt.remove(tobeSplit);
		pSplitEdgeInt.add(newPindex);
		p2BSplitInt.remove(splitEdge);
		// newPindex is added to tobeSplit's set only after this intersection, so the new point is
		// not counted among the common neighbours.
		SortedIntListSet overlap = p2BSplitInt.getIntersection(pSplitEdgeInt);
		for (Integer interactor : overlap) {
			newInt.add(interactor);
			SortedIntListSet intInt = interactors.get(interactor);
			intInt.add(newPindex);
		}
		p2BSplitInt.add(newPindex);
		return newPindex;
	}

	public float[] getHullLocation() {
		return average(getParticleIndices());
	}

	/**
	 * Splits every triangle into four through its edge midpoints, each pushed out to unit distance
	 * from the origin, so repeated calls on the octahedron approach a unit sphere. The pair map
	 * makes two triangles that share an edge reuse one midpoint; for the octahedron, one call
	 * gives 6 + 12 = 18 points and 32 triangles. The hull must be in TRIANGLE mode.
	 */
	public static void expandTriangulationOfOrigenCenteredObject(ParticleHull ph) {
		Map<Pair<Integer, Integer>, Integer> particles = new HashMap<Pair<Integer, Integer>, Integer>(
				2 * ph.particleIndices.size());
		List<int[]> triangleIndices = new ArrayList<int[]>();
		for (int[] triangle : ph.triangleIndices) {
			// First find the indices of the edge midpoints that become the vertices of the new and smaller triangles.
			// getPointIndex adds each new vertex to the particle list once and caches its index per vertex pair.
			int newPoint1 = getPointIndex(ph.particleIndices, particles, triangle[0], triangle[1]);
			int newPoint2 = getPointIndex(ph.particleIndices, particles, triangle[1], triangle[2]);
			int newPoint3 = getPointIndex(ph.particleIndices, particles, triangle[0], triangle[2]);
			// Define the new triangles
			int[] triangle1 = new int[] { triangle[0], newPoint1, newPoint3 };
			int[] triangle2 = new int[] { newPoint1, triangle[1], newPoint2 };
			int[] triangle3 = new int[] { newPoint2, triangle[2], newPoint3 };
			int[] triangle4 = new int[] { newPoint1, newPoint2, newPoint3 };
			// Finally add all the triangles to the new list
			triangleIndices.add(triangle1);
			triangleIndices.add(triangle2);
			triangleIndices.add(triangle3);
			triangleIndices.add(triangle4);
		}
		ph.triangleIndices = triangleIndices;
	}

	private static int getPointIndex(List<float[]> indices, Map<Pair<Integer, Integer>, Integer> particles, int i, int j) {
		// Ordering the pair makes the edge (3,1) and the edge (1,3) hit the same cache entry.
		Pair<Integer, Integer> p = new Pair<Integer, Integer>(Math.min(i, j), Math.max(i, j));
		if (particles.containsKey(p))
			return particles.get(p);
		float[] mid = average(indices.get(i), indices.get(j));
		float length = 0;
		for (float e : mid)
			length += e * e;
		// Dividing by the length puts the midpoint on the unit sphere: (1,0,0) and (0,1,0) give
		// (0.5,0.5,0), with length about 0.707, which becomes about (0.707,0.707,0).
		length = (float) Math.sqrt(length);
		for (int z = 0; z < mid.length; z++)
			mid[z] /= length;
		indices.add(mid);
		particles.put(p, indices.size() - 1);
		return indices.size() - 1;
	}

	/**
	 * Component-wise mean over the length of a.
	 */
	public static float[] average(float[] a, float[] b) {
		float[] result = new float[a.length];
		for (int i = 0; i < a.length; i++)
			result[i] += (a[i] + b[i]) / 2.0f;
		return result;
	}

	/**
	 * Returns null for a null or empty list. Only the first three components are summed and
	 * divided, so any further components stay 0.
	 */
	public static float[] average(List<float[]> points) {
		if (points == null || points.size() <= 0)
			return null;
		float[] result = new float[points.get(0).length];
		for (float[] p : points)
			for (int i = 0; i < 3; i++)
				result[i] += p[i];
		for (int i = 0; i < 3; i++)
			result[i] /= (float) points.size();
		return result;
	}

	/**
	 * A unit octahedron centred at the origin with its vertices on the axes. Four faces share
	 * point 0 (at -y) and four share point 5 (at +y).
	 */
	public static ParticleHull getOctaHedron() {
		ParticleHull result = new ParticleHull();
		float[] v1 = new float[] { 0, -1, 0 };
		float[] v2 = new float[] { 1, 0, 0 };
		float[] v3 = new float[] { 0, 0, 1 };
		float[] v4 = new float[] { -1, 0, 0 };
		float[] v5 = new float[] { 0, 0, -1 };
		float[] v6 = new float[] { 0, 1, 0 };
		result.particleIndices.add(v1);
		result.particleIndices.add(v2);
		result.particleIndices.add(v3);
		result.particleIndices.add(v4);
		result.particleIndices.add(v5);
		result.particleIndices.add(v6);
		int[] t1 = new int[] { 0, 1, 2 };
		int[] t2 = new int[] { 0, 2, 3 };
		int[] t3 = new int[] { 0, 3, 4 };
		int[] t4 = new int[] { 0, 4, 1 };
		int[] t5 = new int[] { 1, 5, 2 };
		int[] t6 = new int[] { 2, 5, 3 };
		int[] t7 = new int[] { 3, 5, 4 };
		int[] t8 = new int[] { 4, 5, 1 };
		result.triangleIndices.add(t1);
		result.triangleIndices.add(t2);
		result.triangleIndices.add(t3);
		result.triangleIndices.add(t4);
		result.triangleIndices.add(t5);
		result.triangleIndices.add(t6);
		result.triangleIndices.add(t7);
		result.triangleIndices.add(t8);
		return result;
	}

	/**
	 * Works only in neighbour mode; otherwise it returns null without switching modes.
	 */
	public Double getSphericity() {
		if (mode == ParticleHull.INTERACTOR) {
			Pair<Double, Double> pair = getAreaAndVolume();
			return QuickHull3D.getSphericity(pair.object1, pair.object2);
		}
		return null;
	}

	/**
	 * The measures are those of the convex hull of all the points, so dents in the mesh do not
	 * count.
	 */
	public Pair<Double, Double> getAreaAndVolume() {
		if (mode == ParticleHull.INTERACTOR) {
			// First get the points as Point3D objects
			Point3d[] p3dArray = new Point3d[particleIndices.size()];
			for (int i = 0; i < particleIndices.size(); i++) {
				float[] particle = particleIndices.get(i);
				Point3d point = new Point3d(particle[0], particle[1], particle[2]);
				p3dArray[i] = point;
			}
			QuickHull3D qh3d = new QuickHull3D(p3dArray);
			return qh3d.getAreaAndVolume();
		}
		return null;
	}

	/**
	 * Builds a new map with new sets from each sorted list, so changes to the copy do not reach
	 * this hull's neighbour sets. Requires neighbour mode.
	 */
	public SortedIntList2IntListSetMap getInteractorMap() {
		SortedIntList2IntListSetMap sililsm = new SortedIntList2IntListSetMap(interactors.size());
		Iterator<MapEntry> me = interactors.entryIterator();
		while (me.hasNext()) {
			MapEntry entry = me.next();
			SortedIntListSet sils = new SortedIntListSet(entry.getValue().getSortedList());
			sililsm.addEntry(entry.getKey(), sils);
		}
		return sililsm;
	}

	/**
	 * Averages, over the two points, each point's mean squared distance to its neighbours.
	 */
	private double getDensityStatistic(Integer object1, Integer object2) {
		double a1 = MathEMC.mean(getDistancesToInteractors(object1));
		double a2 = MathEMC.mean(getDistancesToInteractors(object2));
		return (a1 + a2) / 2.0;

	}

	private List<Double> getDistancesToInteractors(Integer object1) {
		float[] array = this.particleIndices.get(object1);
		SortedIntListSet sils = interactors.get(object1);
		List<Double> result = new ArrayList<Double>(sils.size());
		for (Integer index : sils) {
			result.add(distanceSQD(this.particleIndices.get(index), array));
		}
		return result;
	}

	public static double distance(float[] p1, float[] p2) {
		return Math.sqrt(distanceSQD(p1, p2));
	}

	public boolean areInteractors(int i, int j) {
		setMode(INTERACTOR);
		if (this.interactors.containsKey(i)) {
			return this.interactors.get(i).contains(j);
		}
		return false;
	}

	/**
	 * Starting from 1e-30 keeps the result above zero. Only x, y and z count.
	 */
	public static double distanceSQD(float[] p1, float[] p2) {
		float distanceSQT = 1e-30f;
		for (int i = 0; i < 3; i++) {
			float r21 = p2[i] - p1[i];
			distanceSQT += r21 * r21;
		}
		return distanceSQT;
	}

	/**
	 * Shifts each point by the vector, then passes it with the inverse resolutions to
	 * boundsChecking.
	 */
	public void translate(float[] vector, SimpleVector maxCoordinates, float xyResolution, float zResolution) {
		for (float[] particle : particleIndices) {
			for (int i = 0; i < particle.length; i++)
				particle[i] += vector[i];
			GradientParticleRunner.boundsChecking(particle, maxCoordinates, 1 / xyResolution, 1 / zResolution);
		}

	}

	/**
	 * Gives the clone its own coordinate arrays and its own neighbour sets, and keeps the same id,
	 * so the clone equals the original. The triangle list comes from the shallow super.clone and
	 * stays shared with this hull.
	 */
	public Object clone() {
		try {
			ParticleHull clone = (ParticleHull) super.clone();
			clone.id = id;
			clone.interactors = interactors == null ? null : getInteractorMap();
			clone.particleIndices = new ArrayList<float[]>(particleIndices.size());
			for (float[] particle : particleIndices) {
				clone.particleIndices.add(particle.clone());
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void setInteractorMap(SortedIntList2IntListSetMap interactorMap) {
		this.interactors = interactorMap;
	}

	public float[] getParticle(int newP) {
		return particleIndices.get(newP);
	}

	public void setParticle(int index, float[] particle) {
		particleIndices.set(index, particle);
	}

	public long getId() {
		return id;
	}

	/**
	 * Uses the low 32 bits of the random id.
	 */
	public int hashCode() {
		return (int) id;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ParticleHull) {
			ParticleHull ph = (ParticleHull) obj;
			if (ph.getId() == this.getId())
				return true;
		}
		return false;
	}

	/**
	 * Works only in neighbour mode. It counts each edge once, from its lower index. With no edges,
	 * it divides 0 by 0 and gives NaN.
	 */
	public double getAverageEdgeLength() {
		if (mode == INTERACTOR) {
			double sum = 0;
			int count = 0;
			for (int i = 0; i < particleIndices.size(); i++) {
				SortedIntListSet sils = getInteractors(i);
				for (Integer id : sils) {
					if (id > i) { // Only add each pair of particles once.
						sum += distance(particleIndices.get(i), particleIndices.get(id));
						count++;
					}
				}
			}
			return sum / count;
		}
		return 0;
	}

}
