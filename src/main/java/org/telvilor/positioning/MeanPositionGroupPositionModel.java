package org.telvilor.positioning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telvilor.math.vector.SparseVector;
import org.telvilor.math.vector.Vector;

/**
 *	Wraps a <code>PositionModel</code> to model position of groups defined over objects that are congruent to position model objects as means of their positions.
 */

public class MeanPositionGroupPositionModel<D, E> extends PositionBasedGroupPositionModel<E>{

	protected Map<List<E>, Vector<D>> meanVectorIndex = new HashMap<List<E>, Vector<D>>();

	public MeanPositionGroupPositionModel(PositionModel<D> positionModel) {
		super(positionModel);
	}

	/**
	 * A group of two or more sits at the mean of its members' positions, and a single member keeps
	 * its own vector. An empty group throws IndexOutOfBoundsException.
	 */
	public Vector<?> getPosition(List<E> group){
		if (group.size()>1){
			List<Vector<D>> positions = new ArrayList<Vector<D>>();
			for(Object object : group){
				positions.add(positionModel.getPositionForObject(object));
				}
			// The mean vector is built over the wrapped model's space.
			Vector<D> result = new SparseVector<D>(positionModel.getSpace());
			Vector.meanVector(result,positions);
			return result;
		}
		else
			return positionModel.getPositionForObject(group.get(0));
	}

}
