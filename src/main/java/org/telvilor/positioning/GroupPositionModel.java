/*
 * Declares a contract that maps a list of elements to one position vector.
 */
package org.telvilor.positioning;

import java.util.List;

import org.telvilor.math.vector.Vector;

public interface GroupPositionModel<E> {
	Vector getPosition(List<E> group);
}
