package org.telvilor.applications;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.telvilor.userinterface.cooperation.Cooperable;

/**
 * A program with one window. The constructor builds the frame around the panel that the subclass
 * gives in getApplicationPanel, and shows it. Closing the frame ends the program.
 */
public abstract class Application {
	protected ApplicationParameters applicationParameters;
	protected ApplicationPanel applicationPanel;
	protected JFrame frame;

	public Application(ApplicationParameters applicationParameters) {
		this.applicationParameters = applicationParameters;
		try {
			applicationPanel = getApplicationPanel(applicationParameters);
		} catch (Exception e) {
			throw new RuntimeException("The application panel could not be built", e);
		}
		// A Cooperable panel's vault serves as the application-wide one.
		if (applicationPanel instanceof Cooperable)
			ObjectExchanger.setDefaultControlVault(((Cooperable)applicationPanel).getDefaultControlVault());
		frame = new JFrame(getClass().getSimpleName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(applicationPanel);
		Dimension size = frame.getPreferredSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(Math.max(size.width, screen.width * 4 / 5), Math.max(size.height, screen.height * 4 / 5));
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Sets the look and feel of the platform. To be called before the application is built.
	 */
	public static void init() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// the default look and feel stays
		}
	}

	protected abstract ApplicationPanel getApplicationPanel(ApplicationParameters applicationParameters) throws Exception;
}
