/*
 * Measures the distance between two objects by looking up each object's position in a position
 * model and applying a distance metric to the two vectors. The object set and the string form are
 * taken directly from the position model.
 */
package org.telvilor.positioning;

import java.util.Collection;

import org.telvilor.distances.DistanceMetric;
import org.telvilor.distances.DistanceModel;
import org.telvilor.math.vector.Vector;

public class PositionBasedDistanceModel implements DistanceModel{

	protected PositionModel positionModel;
	protected DistanceMetric distanceMetric;

	public PositionBasedDistanceModel(PositionModel positionModel,DistanceMetric distanceMetric){
		this.positionModel=positionModel;
		this.distanceMetric=distanceMetric;
	}

	public Collection<? extends Object> getObjects() {
		return positionModel.getObjects();
	}

	public double getDistance(Object object1, Object object2) {
		Vector position1 = positionModel.getPositionForObject(object1);
		Vector position2 = positionModel.getPositionForObject(object2);
		// A result of -1.0 marks a pair where either object has no position, and the metric is
		// only called when both vectors exist.
		if (position1==null | position2==null)
			return -1.0d;
		else
			return distanceMetric.distanceBetween(position1, position2);
	}

	@Override
	public String toString() {
		return positionModel.toString();
	}

}
