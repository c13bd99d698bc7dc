package org.elderio.embryoViewer;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * Draws the x, y and z axes from -1 to 1 into the BranchGroup handed to its constructor, which it
 * keeps in axisBG: x white, y from green to blue, z red with an arrow head at +z.
 */
public class Axis {

	private BranchGroup axisBG;
	
	/**
	 * The caller supplies the BranchGroup. This class does not create its own.
	 */
	public Axis(BranchGroup bg){
		axisBG = bg;
		LineArray xLine = new LineArray(2, GeometryArray.COORDINATES);
		xLine.setCoordinate(0, new Point3f(-1f, 0f, 0f));
		xLine.setCoordinate(1, new Point3f(1f, 0f, 0f));
		axisBG.addChild(new Shape3D(xLine));
		Color3f red = new Color3f(1f, 0f, 0f);
		Color3f green = new Color3f(0f, 1f, 0f);
		Color3f blue = new Color3f(0f, 0f, 1f);
		LineArray yLine = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		yLine.setCoordinate(0, new Point3f(0f, -1f, 0f));
		yLine.setCoordinate(1, new Point3f(0f, 1f, 0f));
		yLine.setColor(0, green);
		yLine.setColor(1, blue);
		axisBG.addChild(new Shape3D(yLine));
		Point3f z1 = new Point3f(0f, 0f, -1f), z2 = new Point3f(0f, 0f, 1f);
		LineArray zLine = new LineArray(6, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		zLine.setCoordinates(0, new Point3f[] { z1, z2, z2, new Point3f(0.05f, 0f, 0.9f), z2, new Point3f(-0.05f, 0f, 0.9f) });
		zLine.setColors(0, new Color3f[] { red, red, red, red, red, red });
		axisBG.addChild(new Shape3D(zLine));
	}
	
}
