package rob.visualTests;

import java.applet.Applet;

import javax.media.j3d.BranchGroup;

import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * The applet in a frame of its own; run builds the colour cube universe beside it.
 */
public class visualtest1 extends Applet {public static void main(String[] args) {visualtest1 applet = new visualtest1();
new MainFrame(applet, 256, 256);
applet.run();
}



private void run()
//build our simple universe
{BranchGroup scene = createSceneGraph();
SimpleUniverse universe = new SimpleUniverse();
universe.getViewingPlatform().setNominalViewingTransform();
universe.addBranchGraph(scene);
}



/**
 * A colour cube of half size 0.4.
 */
public BranchGroup createSceneGraph() {BranchGroup objRoot = new BranchGroup();
objRoot.addChild(new ColorCube(0.4));
return objRoot;
}
}
