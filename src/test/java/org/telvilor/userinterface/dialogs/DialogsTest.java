/*
 * Tests code that opens modal dialogs by answering them from a background thread that checks the
 * showing windows every 50 ms. The thread is started before each test and interrupted after it.
 * The tests cover LoginDialog's field checks and a Legend whose double click opens a ColorDialog
 * for a group.
 */
package org.telvilor.userinterface.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.telvilor.userinterface.components.Legend;
import org.telvilor.userinterface.models.AbstractChangingModel;
import org.telvilor.userinterface.models.ColorModel;
import org.telvilor.userinterface.models.TextModel;

/**
 * Windows are answered from a second thread: a message is noted and closed, a ColorDialog gets
 * the next color of the list and is confirmed (or cancelled for null).
 */
public class DialogsTest {
	/**
	 * The messages of the answered option panes, in order; the test reads them after its dialogs
	 * have closed.
	 */
	List<String> messages = new ArrayList<String>();
	/**
	 * Colors to give, taken from the front; null means cancel.
	 */
	List<Color> answers = new ArrayList<Color>();
	/**
	 * JUnit 4 makes a new test instance per test method, so each test starts a fresh thread; the
	 * loop ends when an interrupt arrives during the sleep.
	 */
	Thread answerer = new Thread() {
		public void run() {
			try {
				while (true) {
					for (Window window : Window.getWindows())
						if (window.isShowing() && window instanceof JDialog)
							answer((JDialog) window);
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		}
	};

	@Before
	public void answerWindows() {
		answerer.start();
	}

	@After
	public void stopAnswering() {
		answerer.interrupt();
	}

	/**
	 * Button clicks and dispose run on the event thread through invokeLater; the 300 ms sleep lets
	 * the dialog close before the next scan.
	 */
	void answer(final JDialog dialog) throws InterruptedException {
		if (dialog instanceof ColorDialog) {
			final ColorDialog colorDialog = (ColorDialog) dialog;
			// answers needs an entry for each color dialog; on an empty list remove throws and the
			// answering thread stops.
			final Color color = answers.remove(0);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (color == null)
						colorDialog.cancelButton.doClick();
					else {
						colorDialog.colorChooser.setColor(color);
						colorDialog.okButton.doClick();
					}
				}
			});
		} else {
			// The option pane is the first child of the dialog's content pane.
			messages.add(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString());
			// closed from the event thread: a dialog disposed before its modal loop starts would wait for ever
			SwingUtilities.invokeLater(dialog::dispose);
		}
		Thread.sleep(300);
	}

	@Test
	public void loginFieldsMustBeFilled() {
		LoginDialog login = new LoginDialog();
		// An empty user name fails first, then the missing password; each failure shows one
		// message.
		assertFalse(login.validateFields());
		login.usernameField.setText("user");
		assertFalse(login.validateFields());
		login.passwordField.setText("secret");
		assertTrue(login.validateFields());
		assertEquals(Arrays.asList("You should specify a user name!", "You should specify a password!"), messages);
	}

	@Test
	public void legendDoubleClickChoosesAColor() throws Exception {
		// The local model supplies colors and texts to the legend and stores each chosen color per
		// object.
		class Model extends AbstractChangingModel implements ColorModel, TextModel {
			Map<Object, Color> colors = new HashMap<Object, Color>();

			public Color getColorForObject(Object object) {
				return colors.get(object);
			}

			public void setColorForObject(Object object, Color color) {
				colors.put(object, color);
			}

			public String getTextForObject(Object object) {
				return object.toString();
			}

			public String getHintTextForObject(Object object) {
				return "";
			}
		}
		Model model = new Model();
		Legend legend = new Legend();
		legend.setColorModel(model);
		legend.setTextModel(model);
		// Group AB starts blue, with members ABa and ABp.
		legend.addObjectGroup(Arrays.asList("ABa", "ABp"), Color.blue, "AB");
		JFrame frame = new JFrame();
		frame.add(legend);
		frame.setSize(200, 100);
		frame.setVisible(true);
		// Lays out the legend's entries before the clicks at (8, 8).
		legend.redetermineSize();
		// The first double click is cancelled and keeps blue; the second picks green.
		answers.addAll(Arrays.asList(null, Color.green));
		for (int i = 0; i < 2; i++) {
			legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 8, 1, false, MouseEvent.BUTTON1));
			// A press followed by a click with click count 2 makes the double click.
			legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_CLICKED, 0, 0, 8, 8, 2, false, MouseEvent.BUTTON1));
			assertEquals(i == 0 ? Color.blue : Color.green, model.getColorForObject("AB"));
		}
		// Only the key AB gets the new color; member ABp stays blue.
		assertEquals(Color.blue, model.getColorForObject("ABp"));
		frame.dispose();
	}
}
