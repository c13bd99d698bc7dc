package org.telvilor.positioning;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.visitor.Visitable;
import org.telvilor.visitor.Visitor;

/**
 * The positioning class represents a set of objects with a position vector, which together form an explicit positioning of objects in euclidian space.
 */

public class Positioning <K> implements PositionModel,Visitable {

	/**
	 * A free name for the positioning
	 */

	public String name = "";

	/**
	 * The geometrical space that wraps the positioning
	 */

	public Space space;

	/**
	 * Non-indexed position vectors for objects 
	 */

	protected Map<K,Vector> positions = new HashMap<K,Vector>();

	/**
	 * Remove all objects from the index.
	 */

	public void clear() {
		positions.clear();
	}

	/** 
	 * Sets or resets the position vector for an object.
	 * 
	 * @param object The object which position will be set.
	 * @param position A vector representing the position in the space of the positioning.
	 */

	public void setPositionForObject(K object,Vector position){
		// Stores the given vector itself, so later changes to that vector move the object.
		positions.put(object,position);
	}

	/**
	 * Returns null for an object that was never positioned.
	 */
	public Vector getPositionForObject(Object object){
		return positions.get(object);
	}

	/**
	 * The key set is a live view of the map. Removing from it also drops that object's position.
	 */
	public Collection<? extends K> getObjects(){
		return positions.keySet();
	}

	/**
	 * Prepares the positioning for a new set of objects. Objects not part of the new collection are removed, and objects in the new collection not part of the old collection are initialized at infinity in all dimensions.
	 * 
	 * @param newObjects The new set of objects.
	 */

	public void setNewObjects(Collection<K> newObjects) {
		// Removal goes through the iterator, so the key set is not changed behind an active
		// traversal.
		for(Iterator<K> iterator = positions.keySet().iterator(); iterator.hasNext();)
			if (!newObjects.contains(iterator.next()))
				iterator.remove();
		for(K newObject : newObjects)
			if (!positions.containsKey(newObject)) {
				// Only new objects get a vector, starting at positive infinity in every dimension.
				// Existing objects keep their positions. The space must be set first.
				Vector newPosition = new ArrayVector(space);
				newPosition.constants(Double.POSITIVE_INFINITY);
				setPositionForObject(newObject, newPosition);
			}
	}

	public Space getSpace(){
		return space;
	}

	public Object accept(Visitor visitor) {
		return visitor.visitPositioning(this);
	}

	@Override
	public String toString() {
		String result = "Positioning ("+space.getDimensions()+")";
		// The name is shown only when it is not empty.
		if (!name.equals(""))
			result+=" \""+name+"\"";
		return result;
	}

 }
