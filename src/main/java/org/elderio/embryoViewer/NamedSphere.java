package org.elderio.embryoViewer;

import javax.media.j3d.Appearance;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

/**
 * A sphere that carries the name of the nucleus it shows.
 */
public class NamedSphere extends Sphere {
	
	String iName;
	
public NamedSphere (String name, float radius,
				 Appearance appearance) {
	super(radius, Primitive.GENERATE_NORMALS, appearance);
	iName = name;
}
}
