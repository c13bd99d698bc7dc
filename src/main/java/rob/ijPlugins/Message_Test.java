package rob.ijPlugins;

import ij.plugin.PlugIn;

public class Message_Test implements PlugIn {

	public Message_Test() {
		// Throws Error, which a catch of Exception does not intercept.
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}

	@Override
	public void run(String arg) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
