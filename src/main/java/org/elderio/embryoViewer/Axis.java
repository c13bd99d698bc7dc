package org.elderio.embryoViewer;

import javax.media.j3d.BranchGroup;

/**
 * Wraps the BranchGroup handed to its constructor and keeps it in axisBG.
 */
public class Axis {

	private BranchGroup axisBG;
	
	/**
	 * The caller supplies the BranchGroup. This class does not create its own.
	 */
	public Axis(BranchGroup bg){
		throw new Error("Unresolved compilation problems: \n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.media cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tThe import javax.vecmath cannot be resolved\n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tGeometryArray cannot be resolved to a variable\n\tShape3D cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tGeometryArray cannot be resolved to a variable\n\tGeometryArray cannot be resolved to a variable\n\tShape3D cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tLineArray cannot be resolved to a type\n\tGeometryArray cannot be resolved to a variable\n\tGeometryArray cannot be resolved to a variable\n\tShape3D cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tPoint3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n\tColor3f cannot be resolved to a type\n");
	}
	
}
