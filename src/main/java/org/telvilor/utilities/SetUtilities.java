package org.telvilor.utilities;

import java.util.HashSet;
import java.util.Set;

/**
 * Set operations that return new sets or counts and leave their arguments unchanged.
 */
public class SetUtilities {

	public static <E> Set<E> Intersection(Set<E> a, Set<E> b) {
		Set<E> result = new HashSet<E>(a);
		result.retainAll(b);
		return result;
	}

	public static <E> int sizeOfIntersectionSet(Set<E> a, Set<E> b) {
		int count = 0;
		for (E e : a)
			if (b.contains(e))
				count++;
		return count;
	}

	/**
	 * @return 2|a&cap;b| / (|a|+|b|)
	 */
	public static <E> double dice(Set<E> a, Set<E> b) {
		return 2.0 * sizeOfIntersectionSet(a, b) / (a.size() + b.size());
	}

	/**
	 * @return the elements of a that are not in b
	 */
	public static <E> Set<E> substraction(Set<E> a, Set<E> b) {
		Set<E> result = new HashSet<E>(a);
		result.removeAll(b);
		return result;
	}
}
