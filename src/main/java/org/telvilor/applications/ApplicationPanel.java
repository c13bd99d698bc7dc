package org.telvilor.applications;

import javax.swing.JPanel;

/**
 * The panel that fills the frame of an Application.
 */
public class ApplicationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
