package org.telvilor.projection;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.distances.DistanceModel;
import org.telvilor.distances.DistanceUtilities;
import org.telvilor.math.algorithms.MultiDimensionalScaling;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.Vector;
import org.telvilor.network.Edge;
import org.telvilor.network.Network;
import org.telvilor.positioning.PositionModel;

/** A multidimensional scaling projector positions objects in two dimensions using multidimensional scaling.
 	@see org.telvilor.math.algorithms.MultiDimensionalScaling
 */
public class MultiDimensionalScalingProjector extends Projector
{
	/**
	 * Public so callers can tune the algorithm and so the progress label can read its stress.
	 */
	public MultiDimensionalScaling multiDimensionalScaling = new MultiDimensionalScaling();
	
	public MultiDimensionalScalingProjector( List<? extends Object> objects, PositionModel projectedPositionModel ) 
	{
		super( objects, projectedPositionModel );
	}	
	
	/**
	 * Collects positions in the order of objects, so entry i of the coordinates matches row i of
	 * the distance matrix.
	 */
	protected List<Vector> getCoordinates( PositionModel positionModel )
	{
		List<Vector> coordinates = new ArrayList<Vector>( objects.size() );
		for ( int i=0 ; i < objects.size() ; ++i ) coordinates.add( positionModel.getPositionForObject( objects.get( i ) ) );
		
		return coordinates;
	}
	
	/**
	 * As initialize(distanceModel, initialPositioning), but each pair is weighted by its
	 * dissimilarity to the power -attractiveDecay when the network joins the two objects by an
	 * edge, and to the power -repellingDecay when it does not, so a larger decay lets that kind of
	 * pair count less the further apart it is.
	 */
	public void initialize( Network network, DistanceModel distanceModel, PositionModel initialPositioning, double attractiveDecay, double repellingDecay ) throws Exception
	{
		Matrix dissimilarities = DistanceUtilities.getDistanceMatrix( objects, distanceModel );
		List<Vector> coordinates = getCoordinates( initialPositioning );
		
		Matrix weights = new RowArrayMatrix<Integer, Integer>( dissimilarities.getRowSpace(), dissimilarities.getColumnSpace() );
		for ( int i=0 ; i < objects.size() ; ++i )
			for ( int j=0 ; j < objects.size() ; ++j )
			{
				Edge edge = network.getEdge( objects.get( i ), objects.get( j ) );
				double dissimilarity = dissimilarities.get( i, j );
				// Pairs at dissimilarity 0 (and each object with itself) get weight 0.
				weights.set( i, j, dissimilarity > 0 ? Math.pow( dissimilarity, -( edge != null ? attractiveDecay : repellingDecay ) ) : 0 );
			}
		
		multiDimensionalScaling.initialize( Space.twoD, dissimilarities, coordinates, weights );
	}
	
	public void initialize( DistanceModel distanceModel, PositionModel initialPositioning ) throws Exception
	{
		Matrix dissimilarities = DistanceUtilities.getDistanceMatrix( objects, distanceModel );
		List<Vector> coordinates = getCoordinates( initialPositioning );
		
		// Every pair gets weight 1.0, so all dissimilarities count equally in the fit.
		Matrix weights = new RowArrayMatrix<Integer, Integer>( dissimilarities.getRowSpace(), dissimilarities.getColumnSpace() );
		weights.constants( 1.0 );
		
		// Fits in two dimensions, starting from initialPositioning.
		multiDimensionalScaling.initialize( Space.twoD, dissimilarities, coordinates, weights );
	}	
		
	/**
	 * Runs one scaling update. It returns true once the algorithm has converged, which ends the
	 * iteration loop in ProjectionThread.
	 */
	public boolean projectIteration()
	{
		multiDimensionalScaling.update();
		return multiDimensionalScaling.hasConverged();
	}
}
