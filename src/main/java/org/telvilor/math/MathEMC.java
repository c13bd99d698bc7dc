package org.telvilor.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telvilor.math.vector.Vector;

/**
 * Plain statistics on lists and arrays.
 */
public class MathEMC {

	/**
	 * An empty list gives NaN.
	 */
	public static double mean(List<? extends Number> values) {
		double sum = 0;
		for (Number value : values)
			sum += value.doubleValue();
		return sum / values.size();
	}

	public static float mean(int[] values) {
		double sum = 0;
		for (int value : values)
			sum += value;
		return (float) (sum / values.length);
	}

	public static float mean(float[] values) {
		double sum = 0;
		for (float value : values)
			sum += value;
		return (float) (sum / values.length);
	}

	/**
	 * The middle value, or the mean of the two middle values for an even size. The list itself is
	 * not reordered.
	 */
	public static double median(List<Double> values) {
		List<Double> sorted = new ArrayList<Double>(values);
		Collections.sort(sorted);
		int n = sorted.size();
		if (n % 2 == 1)
			return sorted.get(n / 2);
		return (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2;
	}

	/**
	 * Sample variance (divided by n-1).
	 */
	public static double getVariance(List<? extends Number> values) {
		double mean = mean(values);
		double sum = 0;
		for (Number value : values)
			sum += (value.doubleValue() - mean) * (value.doubleValue() - mean);
		return sum / (values.size() - 1);
	}

	/**
	 * Sample standard deviation: the square root of getVariance.
	 */
	public static double getSD(List<? extends Number> values) {
		return Math.sqrt(getVariance(values));
	}

	public static float max(float[] values) {
		float result = Float.NEGATIVE_INFINITY;
		for (float value : values)
			if (value > result)
				result = value;
		return result;
	}

	/**
	 * Euclidean distance from point p to the line segment from a to b, over the space of p.
	 */
	public static double distancePointToLineSegment(Vector p, Vector a, Vector b) {
		int n = p.getSpace().getDimensions();
		double segmentLength2 = 0, projection = 0;
		for (int i = 0; i < n; i++) {
			Object key = p.getSpace().getKey(i);
			double ab = b.get(key) - a.get(key);
			segmentLength2 += ab * ab;
			projection += (p.get(key) - a.get(key)) * ab;
		}
		double t = segmentLength2 == 0 ? 0 : Math.max(0, Math.min(1, projection / segmentLength2));
		double distance2 = 0;
		for (int i = 0; i < n; i++) {
			Object key = p.getSpace().getKey(i);
			double difference = p.get(key) - (a.get(key) + t * (b.get(key) - a.get(key)));
			distance2 += difference * difference;
		}
		return Math.sqrt(distance2);
	}
}
