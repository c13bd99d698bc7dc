package org.elderio.embryoViewer;

import javax.media.j3d.Appearance;

/**
 * Only the name is kept in a field here. Radius and appearance are constructor arguments that this
 * class does not store.
 */
public class NamedSphere {
	
	String iName;
	
public NamedSphere (String name, float radius,
				 Appearance appearance) {
	throw new Error("Unresolved compilation problems: \n\tThe import javax.media cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tThe import com.sun.j3d cannot be resolved\n\tSphere cannot be resolved to a type\n\tAppearance cannot be resolved to a type\n\tPrimitive cannot be resolved to a variable\n");
}
}
