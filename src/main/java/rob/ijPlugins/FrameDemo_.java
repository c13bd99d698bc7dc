/*
 * Opens a centred ImageJ plug-in window titled FrameDemo that holds a single text label.
 */
package rob.ijPlugins;

import ij.gui.GUI;
import ij.plugin.frame.PlugInFrame;

import java.awt.Label;

public class FrameDemo_ extends PlugInFrame {

	public FrameDemo_() {
		super("FrameDemo");
	}

	public void run(String arg) {
		add(new Label("A PlugInFrame demo"));
		pack();
		GUI.center(this);
		setVisible(true);
	}

}
