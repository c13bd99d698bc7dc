package org.telvilor.positioning;

import java.util.List;

import org.telvilor.distances.DistanceMetric;
import org.telvilor.distances.GroupDistanceModel;

/**
 *	Wraps a <code>GroupPositionModel</code> to model <code>DistanceModel</code> between groups defined over objects that are congruent to position model objects.
 */

public class PositionBasedGroupDistanceModel<E> implements GroupDistanceModel<E>{

	protected GroupPositionModel<E> groupPositionModel;
	protected DistanceMetric distanceMetric;

	public PositionBasedGroupDistanceModel(GroupPositionModel<E> groupPositionModel,DistanceMetric distanceMetric){
		this.groupPositionModel=groupPositionModel;
		this.distanceMetric=distanceMetric;
	}

	/**
	 * Group distance is the metric applied to each group's single position. There is no -1
	 * fallback here, so missing positions are handled by the group model and metric.
	 */
	public double getDistance(List<E> firstGroup, List<E> secondGroup) {
		return distanceMetric.distanceBetween(groupPositionModel.getPosition(firstGroup),groupPositionModel.getPosition(secondGroup));
	}

}
