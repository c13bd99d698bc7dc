/*
 * Starts the embryo viewer. main initialises the Application framework and then builds a Viewer
 * from the command-line arguments. getApplicationPanel supplies a new ViewerPanel as its content.
 */
package org.elderio.embryoViewer;

import org.telvilor.applications.Application;
import org.telvilor.applications.ApplicationPanel;
import org.telvilor.applications.ApplicationParameters;

/**Runs the embryo viewer application.
 */
public class Viewer extends Application {

	public Viewer(ApplicationParameters parameters) {
		super(parameters);
	}
	
	public static void main(String[] args) {
		Application.init();
		new Viewer(new ApplicationParameters(args));
	}

	@Override
	protected ApplicationPanel getApplicationPanel(ApplicationParameters parameters) throws Exception {
		return new ViewerPanel();
	}

}
