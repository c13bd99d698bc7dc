package org.telvilor.positioning;

/**
 *	Wraps a <code>PositionModel</code> to model position of groups defined over objects that are congruent to position model objects.
 */

public abstract class PositionBasedGroupPositionModel<E> implements GroupPositionModel<E>{

	/**
	 * Subclasses look up member positions through this model.
	 */
	protected PositionModel	positionModel;

	public PositionBasedGroupPositionModel(PositionModel positionModel) {
		super();
		this.positionModel = positionModel;
	}
}
