/*
 * Fills each object's two projected coordinates by copying two chosen coordinates of its position
 * in another position model. initialize must run before projectIteration, which does the whole job
 * in one pass.
 */
package org.telvilor.projection;

import java.util.List;

import org.telvilor.math.vector.Vector;
import org.telvilor.positioning.PositionModel;

/** A Perpendicular projector projects objects on two axes of the positioning space
 */
public class PerpendicularProjector extends Projector
{
	public int xAxis;
	public int yAxis;
	
	public PositionModel positionModel = null;
	
	public PerpendicularProjector( List<? extends Object> objects, PositionModel projectedPositionModel ) 
	{
		super( objects, projectedPositionModel );
	}	
	
	public void initialize( int xAxis, int yAxis, PositionModel positionModel )
	{
		this.positionModel = positionModel; 
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}

	public boolean projectIteration()
	{
		for ( Object object : objects )
		{
			Vector projectedLocation = projectedPositionModel.getPositionForObject( object );
			Vector location = positionModel.getPositionForObject( object );
			// With xAxis 2 and yAxis 0, a position (4, 7, 9) becomes the projected position (9,
			// 4).
			projectedLocation.set( 0, location.get( xAxis ) );
			projectedLocation.set( 1, location.get( yAxis ) );
		}
		
		return true;
	}
}
