package rob.ijPlugins.image5d;

import ij.plugin.PlugIn;

/**
 * Constructing this plugin always throws an Error, so run is unreachable.
 */
public class Stack_to_Image5D implements PlugIn{

public Stack_to_Image5D(){
	throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins.image5d\"\n");
}

public void run(String arg){
	throw new Error("Unresolved compilation problem: \n");
}

}
