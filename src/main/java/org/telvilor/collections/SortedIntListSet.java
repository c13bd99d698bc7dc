package org.telvilor.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A set of ints kept as a sorted array, so elements can also be found by their index in ascending
 * order.
 */
public class SortedIntListSet extends AbstractSet<Integer> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] values;
	private int size;
	/** counts changes, so iterators can detect a change made outside them */
	private transient int modCount;

	public SortedIntListSet() {
		this(10);
	}

	/**
	 * @param initialCapacity only a size hint
	 */
	public SortedIntListSet(int initialCapacity) {
		values = new int[Math.max(initialCapacity, 1)];
	}

	/**
	 * @param sortedValues distinct values in ascending order, copied
	 */
	public SortedIntListSet(IntList sortedValues) {
		this(sortedValues.size());
		for (int i = 0; i < sortedValues.size(); i++)
			values[i] = sortedValues.get(i);
		size = sortedValues.size();
	}

	/**
	 * @return the index of value in ascending order if present, else (-(insertion point) - 1)
	 */
	public int binarySearch(int value) {
		return Arrays.binarySearch(values, 0, size, value);
	}

	/**
	 * @return the element at position index in ascending order
	 */
	public int getKeyForIndex(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index " + index + " of " + size);
		return values[index];
	}

	public boolean add(int value) {
		int index = binarySearch(value);
		if (index >= 0)
			return false;
		index = -index - 1;
		if (size == values.length)
			values = Arrays.copyOf(values, values.length * 2);
		System.arraycopy(values, index, values, index + 1, size - index);
		values[index] = value;
		size++;
		modCount++;
		return true;
	}

	@Override
	public boolean add(Integer value) {
		return add(value.intValue());
	}

	public boolean contains(int value) {
		return binarySearch(value) >= 0;
	}

	@Override
	public boolean contains(Object o) {
		return o instanceof Integer && contains(((Integer) o).intValue());
	}

	public boolean remove(int value) {
		int index = binarySearch(value);
		if (index < 0)
			return false;
		removeAt(index);
		return true;
	}

	@Override
	public boolean remove(Object o) {
		return o instanceof Integer && remove(((Integer) o).intValue());
	}

	private void removeAt(int index) {
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		size--;
		modCount++;
	}

	@Override
	public void clear() {
		size = 0;
		modCount++;
	}

	@Override
	public int size() {
		return size;
	}

	/**
	 * @return a new set of the elements present in both sets
	 */
	public SortedIntListSet getIntersection(SortedIntListSet other) {
		SortedIntListSet result = new SortedIntListSet(Math.min(size, other.size));
		int i = 0, j = 0;
		while (i < size && j < other.size) {
			if (values[i] < other.values[j])
				i++;
			else if (values[i] > other.values[j])
				j++;
			else {
				result.values[result.size++] = values[i];
				i++;
				j++;
			}
		}
		return result;
	}

	/**
	 * @return a copy of the elements in ascending order
	 */
	public IntList getSortedList() {
		IntList result = new IntList(size);
		for (int i = 0; i < size; i++)
			result.add(values[i]);
		return result;
	}

	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {
			int next = 0;
			int last = -1;
			int expectedModCount = modCount;

			public boolean hasNext() {
				return next < size;
			}

			public Integer next() {
				if (expectedModCount != modCount)
					throw new ConcurrentModificationException();
				if (next >= size)
					throw new NoSuchElementException();
				last = next++;
				return values[last];
			}

			public void remove() {
				if (last < 0)
					throw new IllegalStateException();
				if (expectedModCount != modCount)
					throw new ConcurrentModificationException();
				removeAt(last);
				next = last;
				last = -1;
				expectedModCount = modCount;
			}
		};
	}
}
