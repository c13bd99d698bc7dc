/*
 * Checks that RowArrayMatrix.eigenVectors writes the eigenvalues into the given vector in
 * decreasing order and returns a matrix whose columns are the matching unit eigenvectors. Each
 * column is compared to the expected one after its sign is fixed.
 */
package org.telvilor.math.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;

public class RowArrayMatrixTest {

	@Test
	public void eigenVectorsAreColumnsSortedOnDecreasingEigenvalue() {
		// [[2,1,0],[1,2,0],[0,0,5]] has eigenvalues 5 (0,0,1), 3 (1,1,0)/sqrt2 and 1 (1,-1,0)/sqrt2.
		IntegerSpace s = new IntegerSpace(3);
		RowArrayMatrix<Integer, Integer> m = new RowArrayMatrix<Integer, Integer>(s, s);
		m.set(0, 0, 2);
		m.set(0, 1, 1);
		m.set(1, 0, 1);
		m.set(1, 1, 2);
		m.set(2, 2, 5);
		ArrayVector<Integer> eigenValues = new ArrayVector<Integer>(s);
		RowArrayMatrix<Integer, Integer> vectors = m.eigenVectors(eigenValues);
		double[] expectedValues = { 5, 3, 1 };
		// r = sqrt(0.5), about 0.7071, scales (1,1,0) and (1,-1,0) to length 1.
		double r = Math.sqrt(0.5);
		double[][] expectedColumns = { { 0, 0, 1 }, { r, r, 0 }, { r, -r, 0 } };
		for (int c = 0; c < 3; c++) {
			assertEquals(expectedValues[c], eigenValues.get(c), 1e-9);
			Vector<Integer> column = vectors.getColumn(c);
			// an eigenvector is fixed up to its sign
			double sign = Math.signum(column.innerProduct(new ArrayVector<Integer>(s, expectedColumns[c])));
			// sign is +1 or -1 from the inner product with the expected column, so a flipped
			// eigenvector still matches component by component.
			for (int i = 0; i < 3; i++)
				assertEquals(expectedColumns[c][i], sign * column.get(i), 1e-9);
		}
	}
}
