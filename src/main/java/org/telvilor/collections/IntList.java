package org.telvilor.collections;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of primitive ints.
 */
public class IntList implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] values;
	private int size;

	public IntList() {
		this(10);
	}

	public IntList(int initialCapacity) {
		values = new int[Math.max(initialCapacity, 1)];
	}

	public void add(int value) {
		if (size == values.length)
			values = Arrays.copyOf(values, values.length * 2);
		values[size++] = value;
	}

	public int get(int index) {
		checkIndex(index);
		return values[index];
	}

	/**
	 * @return the value that was at index
	 */
	public int set(int index, int value) {
		checkIndex(index);
		int old = values[index];
		values[index] = value;
		return old;
	}

	public int size() {
		return size;
	}

	/**
	 * @return a new list with the values from index from up to (not including) to
	 */
	public IntList subList(int from, int to) {
		if (from < 0 || to > size || from > to)
			throw new IndexOutOfBoundsException("from " + from + " to " + to + " of " + size);
		IntList result = new IntList(to - from);
		System.arraycopy(values, from, result.values, 0, to - from);
		result.size = to - from;
		return result;
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index " + index + " of " + size);
	}

	@Override
	public String toString() {
		return Arrays.toString(Arrays.copyOf(values, size));
	}
}
