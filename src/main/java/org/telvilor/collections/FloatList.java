package org.telvilor.collections;

import java.util.Arrays;

/**
 * A growable list of primitive floats.
 */
public class FloatList {
	private float[] values = new float[10];
	private int size;

	public void add(float value) {
		if (size == values.length)
			values = Arrays.copyOf(values, values.length * 2);
		values[size++] = value;
	}

	/**
	 * @return a new array holding the values in order
	 */
	public float[] toFloatArray() {
		return Arrays.copyOf(values, size);
	}
}
