/*
 * Projects each object onto two directions taken from the eigenvectors of the covariance of all
 * object positions. initialize computes the two directions once. projectIteration then writes, for
 * each object, the inner products of its position with those directions into the projected model
 * in a single pass.
 */
package org.telvilor.projection;

import java.util.List;

import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.positioning.PositionModel;
import org.telvilor.positioning.PositionUtilities;

/** A PRINCIPAL_COMPONENT_ANALYSIS projector project real objects into a two dimensional graph using 
 * Principal Component Analysis. 
 */
public class PrincipalComponentAnalysisProjector extends Projector
{
	public Vector eigenVector1;
	public Vector eigenVector2;
	
	public PositionModel positionModel = null;
	
	public PrincipalComponentAnalysisProjector( List<? extends Object> objects, PositionModel projectedPositionModel ) 
	{
		super( objects, projectedPositionModel );
	}	
	
	public void initialize( PositionModel positionModel )
	{
		this.positionModel = positionModel;
		
		// With no objects the eigenvectors stay null, and projectIteration leaves every projected
		// position untouched.
		if( objects.isEmpty() ) return;
		
		RowArrayMatrix<Integer, Integer> dispersionMatrix = PositionUtilities.getLocationMatrix( objects, positionModel ).covarianceCoordinates();
		ArrayVector<Integer> eigenValues = new ArrayVector<Integer>( dispersionMatrix.getRowSpace() );
		Matrix eigenVectors = dispersionMatrix.eigenVectors( eigenValues );
		eigenVector1 = new ArrayVector<Integer>( eigenVectors.getColumn( 0 ) );
		// Takes the first two eigenvector columns, so positions need at least two dimensions.
		eigenVector2 = new ArrayVector<Integer>( eigenVectors.getColumn( 1 ) );
	}

	public boolean projectIteration()
	{
		// Covers the empty case and an initialize that was never called; true marks the projection
		// as done.
		if ( eigenVector1 == null || eigenVector2 == null ) return true;
		
		for ( Object object : objects )
		{
			Vector projectedLocation = projectedPositionModel.getPositionForObject( object );
			Vector location = positionModel.getPositionForObject( object );
			projectedLocation.set( 0, location.innerProduct( eigenVector1 ) );
			projectedLocation.set( 1, location.innerProduct( eigenVector2 ) );
		}
		
		return true;
	}
}
