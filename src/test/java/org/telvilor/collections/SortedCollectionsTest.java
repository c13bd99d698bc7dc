/*
 * Checks that SortedList, SortedListSet, SortedListMap and SortedIntListSet keep comparator order
 * through adding, removing, lookup and iteration. It also checks how copies, duplicate values and
 * iterator removal behave.
 */
package org.telvilor.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SortedCollectionsTest {

	@Test
	public void sortedCollectionsKeepComparatorOrder() {
		// by length only, so "bb" and "aa" are equal: duplicates stay, in insertion order
		SortedList<String> list = new SortedList<String>(Comparator.comparingInt(String::length));
		list.addAll(Arrays.asList("ccc", "bb", "a", "aa", "dddd"));
		assertEquals(Arrays.asList("a", "bb", "aa", "ccc", "dddd"), new ArrayList<String>(list));
		// remove(0) is by index, so "a" goes and "bb" becomes first.
		list.remove(0);
		assertEquals("bb", list.get(0));

		SortedListSet<String> set = new SortedListSet<String>(Comparator.naturalOrder());
		set.addAll(Arrays.asList("b", "c", "a", "b"));
		List<String> copy = set.getSortedList();
		// Removing from the returned list leaves the set untouched, and the duplicate "b" was
		// never stored.
		copy.remove(0);
		assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<String>(set));

		SortedListMap<Integer, String> map = new SortedListMap<Integer, String>(ComparatorFactory.getAscendingIntegerComparator());
		map.put(3, "three");
		map.put(1, "one");
		map.put(2, "two");
		List<String> values = new ArrayList<String>();
		// Iterating the map yields values in key order, and entryIterator yields entries in the
		// same order.
		for (String v : map)
			values.add(v);
		assertEquals(Arrays.asList("one", "two", "three"), values);
		Iterator<SortedListMap<Integer, String>.MapEntry<Integer, String>> it = map.entryIterator();
		assertEquals(1, (int) it.next().getKey());
		assertEquals("two", it.next().getValue());
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(map.getKeySet()));
	}

	@Test
	public void sortedIntListSetFindsValuesByIndex() {
		// Built with 2, yet it holds four values, so the argument does not cap its size.
		SortedIntListSet set = new SortedIntListSet(2);
		for (int v : new int[] { 9, 4, 0, 4, 2 })
			set.add(v);
		assertEquals(4, set.size());
		assertEquals(2, set.binarySearch(4));
		// 5 would be inserted at index 3, between 4 and 9, so the search returns −(3) − 1 = −4.
		assertEquals(-4, set.binarySearch(5));
		assertEquals(9, set.getKeyForIndex(3));
		// Adding a value that is already present returns false and changes nothing.
		assertFalse(set.add(9));
		assertEquals("[0, 2, 4, 9]", set.getSortedList().toString());

		Iterator<Integer> it = set.iterator();
		while (it.hasNext())
			if (it.next() == 2)
				it.remove();
		assertEquals(Arrays.asList(0, 4, 9), new ArrayList<Integer>(set));
		assertTrue(set.contains(4));
		assertFalse(set.contains(2));

		SortedIntListSet other = new SortedIntListSet();
		other.addAll(Arrays.asList(9, 1, 4));
		// {0, 4, 9} intersected with {1, 4, 9} gives 4 and 9, in ascending order.
		assertEquals(Arrays.asList(4, 9), new ArrayList<Integer>(set.getIntersection(other)));
	}
}
