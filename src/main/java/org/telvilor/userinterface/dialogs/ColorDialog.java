package org.telvilor.userinterface.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Dialog to choose a color. It shows the JColorChooser in a Dialog.
 * 
 */
public class ColorDialog extends Dialog {
	JColorChooser colorChooser = new JColorChooser();
	JButton resetButton = new JButton("Reset");
	Color originalColor;
	boolean successful = false;

	public ColorDialog() {
		super();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(colorChooser, BorderLayout.CENTER);
		buttonPanel.add(resetButton);
		resetButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reset restores the color passed to the latest showChooseColor call.
						colorChooser.setColor(originalColor);
					}
				});
	}

	public Color showChooseColor(String title, Color color) {
		setTitle(title);
		colorChooser.setColor(color);
		originalColor = color;

		center(true);
		// The flag starts as true and only the cancel button clears it while the dialog is shown.
		successful = true;
		setVisible(true);

		// null means the dialog was cancelled.
		return successful ? colorChooser.getColor() : null;
	}

    /**
     * Performs the cancel button actions.
     * Sets the successful flag to false before the default cancel handling.
     */
	protected void performCancelButton() {
		successful = false;
		super.performCancelButton();
	}
}
