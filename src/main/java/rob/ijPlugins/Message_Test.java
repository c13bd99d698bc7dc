/*
 * Shows a fixed ImageJ message dialog when run and ignores its argument.
 */
package rob.ijPlugins;

import ij.IJ;
import ij.plugin.PlugIn;

public class Message_Test implements PlugIn {

	public Message_Test() {
	}

	@Override
	public void run(String arg) {
		IJ.showMessage("Message_Test", "This is a message from a plug-in.");
	}

}
