package rob.visualTests;

import javax.media.j3d.BranchGroup;

import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * A colour cube seen from the nominal viewing position, in the window the universe opens.
 */
public class Hello3D {public Hello3D() {
	SimpleUniverse universe = new SimpleUniverse();
	BranchGroup group = new BranchGroup();
	group.addChild(new ColorCube(0.3));
	universe.getViewingPlatform().setNominalViewingTransform();
	universe.addBranchGraph(group);
}



static public void main(String[] args) {
	new Hello3D();
}
}
