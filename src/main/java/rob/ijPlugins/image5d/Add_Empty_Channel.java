package rob.ijPlugins.image5d;

import ij.plugin.PlugIn;

/** Appends an empty Image5D channel. */
public class Add_Empty_Channel implements PlugIn
{
	/**
	 * Static, so readable without an instance even though the constructor always throws; both
	 * start false.
	 */
	static boolean sameSlices = false;
	static boolean sameFrames = false;

	public Add_Empty_Channel() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins.image5d\"\n");
	}


	public void run(String arg) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
