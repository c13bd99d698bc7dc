package org.telvilor.positioning;

import java.util.Collection;

import org.telvilor.math.space.Space;
import org.telvilor.math.vector.Vector;

/**
 * The PositionModel interface provide access to objects positioned in an high-dimensional euclidian space.
 */

public interface PositionModel <D> {
	
	Collection<? extends Object> getObjects();

	/**
	 * Gives the position of an object in the space returned by getSpace.
	 */
	Vector<D> getPositionForObject(Object object);

	Space<D> getSpace();

}
