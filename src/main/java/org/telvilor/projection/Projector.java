/*
 * Base for projectors, holding the objects and the model their two-dimensional positions are
 * written into.
 */
package org.telvilor.projection;

import java.util.List;

import org.telvilor.positioning.PositionModel;

/** A projector projects objects onto a two dimensional space.
 */
public class Projector
{
	protected PositionModel projectedPositionModel;
	protected List< ? extends Object> objects;
	
	public Projector( List< ? extends Object> objects, PositionModel projectedPositionModel )
	{
		this.projectedPositionModel = projectedPositionModel;
		this.objects = objects; 
	}

	public boolean projectIteration()
	{
		// True means the projection is complete; this base does nothing, so it finishes at once.
		return true;
	}
}
