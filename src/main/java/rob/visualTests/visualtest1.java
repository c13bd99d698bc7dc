package rob.visualTests;

import java.applet.Applet;

import javax.media.j3d.BranchGroup;

/**
 * main always throws an Error and never creates the applet.
 */
public class visualtest1 extends Applet {public static void main(String[] args) {throw new Error("Unresolved compilation problem: \n\tMainFrame cannot be resolved to a type\n");
}



/**
 * Always throws an Error; no universe is built.
 */
private void run()
//build our simple universe
{throw new Error("Unresolved compilation problems: \n\tBranchGroup cannot be resolved to a type\n\tThe method createSceneGraph() from the type visualtest1 refers to the missing type BranchGroup\n\tSimpleUniverse cannot be resolved to a type\n\tSimpleUniverse cannot be resolved to a type\n");
}



/**
 * Always throws an Error and never returns a scene graph.
 */
public BranchGroup createSceneGraph() {throw new Error("Unresolved compilation problems: \n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tBranchGroup cannot be resolved to a type\n\tColorCube cannot be resolved to a type\n");
}
}
