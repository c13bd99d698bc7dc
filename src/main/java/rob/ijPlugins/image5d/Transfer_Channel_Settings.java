package rob.ijPlugins.image5d;

import ij.plugin.PlugIn;

public class Transfer_Channel_Settings implements PlugIn{
	
	/**
	 * Static, so these choices are shared by all instances and persist between runs.
	 */
	static int  choiceID;
	static boolean transferColors;
	static boolean transferLabels;
	static boolean transferCalibrations;
	
	public Transfer_Channel_Settings(){
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins.image5d\"\n");
	}
	
	public void run(String arg){
		throw new Error("Unresolved compilation problem: \n");
	}

}
