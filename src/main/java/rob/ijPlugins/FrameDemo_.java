package rob.ijPlugins;

import ij.plugin.frame.PlugInFrame;

public class FrameDemo_ extends PlugInFrame {

	public FrameDemo_() {
		// The argument is evaluated before the PlugInFrame constructor runs, so the Error stops
		// any window from being built.
		super(unresolvedConstructor());
	}

	// Fails before the frame is created, as the constructor could not be compiled
	private static String unresolvedConstructor() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"\" does not match the expected package \"rob.ijPlugins\"\n");
	}

	public void run(String arg) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
