/*
 * Exercises the vector classes: in-place arithmetic on ArrayVector, inner product, cosine and
 * distance, the component-wise mean, and two sparse vectors, one of which drops entries set to
 * zero while the other keeps them. The v helper builds vectors over the three-dimensional space,
 * and assertVector compares their components with a tolerance of 1e-12.
 */
package org.telvilor.math.vector;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.space.Space;

public class VectorTest {

	private static ArrayVector<Integer> v(double... values) {
		return new ArrayVector<Integer>(Space.threeD, values);
	}

	/**
	 * Checks only the first expected.length components of the vector.
	 */
	private static void assertVector(Vector<Integer> vector, double... expected) {
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], vector.get(i), 1e-12);
	}

	@Test
	public void arithmeticChangesOnlyTheReceiver() {
		ArrayVector<Integer> a = v(1, 2, 3);
		// The copy is independent, so subtracting from it leaves a at (1,2,3).
		ArrayVector<Integer> copy = new ArrayVector<Integer>(a);
		copy.subtract(v(1, 1, 1));
		assertVector(copy, 0, 1, 2);
		assertVector(a, 1, 2, 3);
		// (1,2,3)+(1,0,1) = (2,2,4); times 3 gives (6,6,12); halved gives (3,3,6); add(0, 1) adds
		// 1 to component 0, giving (4,3,6).
		a.add(v(1, 0, 1));
		a.multiply(3);
		a.divide(2);
		a.add(0, 1);
		assertVector(a, 4, 3, 6);
		Vector<Integer> n = v(3, 4, 0);
		// The length of (3,4,0) is 5, so normalizing divides by 5 and gives (0.6,0.8,0).
		n.normalize();
		assertVector(n, 0.6, 0.8, 0);
	}

	@Test
	public void productsAndDistances() {
		// 1*3+2*1+3*2 = 11; orthogonal vectors have cosine 0 and opposite ones -1; (4,5,1)-(1,1,1)
		// = (3,4,0), at distance 5.
		assertEquals(11, v(1, 2, 3).innerProduct(v(3, 1, 2)), 1e-12);
		assertEquals(0, v(1, 0, 0).cosine(v(0, 5, 0)), 1e-12);
		assertEquals(-1, v(1, 1, 0).cosine(v(-2, -2, 0)), 1e-12);
		assertEquals(5, v(1, 1, 1).distanceTo(v(4, 5, 1)), 1e-12);
	}

	@Test
	public void meanVectorIsComponentWise() {
		Vector<Integer> mean = v(9, 9, 9);
		// meanVector overwrites the target, whose old 9s play no part: (0+2+1)/3 = 1, (0+4+2)/3 =
		// 2, (0+6+0)/3 = 2.
		Vector.meanVector(mean, Arrays.asList(v(0, 0, 0), v(2, 4, 6), v(1, 2, 0)));
		assertVector(mean, 1, 2, 2);
		// With an empty list the components come out NaN.
		Vector.meanVector(mean, Arrays.<Vector<Integer>>asList());
		assertEquals(Double.NaN, mean.get(0), 0);
	}

	@Test
	public void sparseVectorInt2FloatDropsZeros() {
		SparseVectorInt2Float sv = new SparseVectorInt2Float();
		sv.set(3, 0.5);
		sv.set(1, 0.2);
		sv.set(2, 0.7);
		// Setting key 3 back to 0 removes it, so only keys 1 and 2 stay stored.
		sv.set(3, 0);
		assertEquals(2, sv.getStoredValueCount());
		assertEquals(0, sv.get(3), 0);
		assertEquals(0.2, sv.get(1), 0);
		// Clearing key 1 in the copy leaves sv with its two stored values.
		SparseVectorInt2Float copy = new SparseVectorInt2Float(sv);
		copy.set(1, 0);
		assertEquals(1, copy.getStoredValueCount());
		assertEquals(2, sv.getStoredValueCount());
		List<ObjectAndDoubleEntry<Integer>> descending = sv.getNonZeroEntriesSortedOnDescendingValue();
		// Descending by value puts key 2 (0.7) before key 1 (0.2); ascending puts key 1 first.
		assertEquals(Arrays.asList(2, 1), Arrays.asList(descending.get(0).key, descending.get(1).key));
		assertEquals(Integer.valueOf(1), sv.getNonZeroEntriesSortedOnAscendingValue().get(0).key);
	}

	@Test
	public void sparseVectorKeepsEntriesSetToZero() {
		SparseVector<String> sv = new SparseVector<String>(new ListSpace<String>(Arrays.asList("a", "b", "c")));
		// Here an explicit zero stays an entry, so all three keys are listed, with a (0) last.
		sv.set("a", 0);
		sv.set("b", 3);
		sv.set("c", 1);
		List<ObjectAndDoubleEntry<String>> entries = sv.getAllEntriesSortedOnDescendingValue();
		assertEquals(3, entries.size());
		assertEquals("b", entries.get(0).key);
		assertEquals("a", entries.get(2).key);
	}
}
