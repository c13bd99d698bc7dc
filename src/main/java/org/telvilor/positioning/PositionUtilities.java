/*
 * Builds a matrix whose columns are the position vectors of the given objects, in list order, over
 * the position model's space.
 */
package org.telvilor.positioning;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.math.matrix.ColumnVectorMatrix;
import org.telvilor.math.vector.Vector;

public class PositionUtilities {

	public static ColumnVectorMatrix getLocationMatrix(List<? extends Object> objects, PositionModel positionModel) {
		List<Vector> positions = new ArrayList<Vector>();
		for (Object object : objects) {
			positions.add(positionModel.getPositionForObject(object));
		}
		ColumnVectorMatrix result = new ColumnVectorMatrix(positions, positionModel.getSpace());
		return result;
	}

}
