package org.elderio.lineaging;

import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;

/**
 * One detected nucleus at one time point. x and y are in physical units (pixels times the xy
 * resolution), z is the plane (1-based) times the z resolution. Equality is object identity, so
 * nuclei can key the nucleus map of a lineage.
 */
public class Nucleus {

	private String name;
	private int index;
	private int status;
	private double x, y, z;
	private float radius;
	private int weight;
	private int timePoint;

	public Nucleus(Nucleus other) {
		this(other.name, other.index, other.status, other.x, other.y, other.z, other.radius, other.weight);
		timePoint = other.timePoint;
	}

	public Nucleus(String name, int index, int status, double x, double y, double z, float radius, int weight) {
		this.name = name == null ? "" : name;
		this.index = index;
		this.status = status;
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getStatus() {
		return status;
	}

	int getWeight() {
		return weight;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getRadius() {
		return radius;
	}

	void setRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * A fresh three-dimensional vector (x, y, z); changing it leaves the nucleus as it is.
	 */
	public Vector<Integer> getCoordinates() {
		return new ArrayVector<Integer>(IntegerSpace.threeD, new double[] { x, y, z });
	}

	public void setCoordinates(Vector<Integer> v) {
		x = v.get(0);
		y = v.get(1);
		z = v.get(2);
	}

	public float distanceTo(Nucleus n) {
		double dx = x - n.x, dy = y - n.y, dz = z - n.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public int getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(int t) {
		timePoint = t;
	}

	@Override
	public String toString() {
		return name;
	}
}
