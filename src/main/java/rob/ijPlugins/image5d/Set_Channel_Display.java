package rob.ijPlugins.image5d;

import ij.plugin.PlugIn;

/**
 * Constructing this plugin always throws an Error, so run is unreachable.
 */
public class Set_Channel_Display implements PlugIn{

public Set_Channel_Display(){
	throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins.image5d\"\n");
}

public void run(String arg){
	throw new Error("Unresolved compilation problem: \n");
}

}
