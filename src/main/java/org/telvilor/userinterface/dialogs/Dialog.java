package org.telvilor.userinterface.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog with a content panel above a row of OK and Cancel buttons. OK closes it, with
 * successful set, only when validateFields passes; Cancel and the close box close it unsuccessful.
 */
public class Dialog extends JDialog {
	private static final long serialVersionUID = 1L;
	protected JPanel contentPanel = new JPanel();
	protected JPanel buttonPanel = new JPanel();
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");
	protected boolean successful = false;

	public Dialog() {
		setModal(true);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performOkButton();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performCancelButton();
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				performCancelButton();
			}
		});
	}

	/**
	 * Places the dialog in the middle of its owner (or of the screen), after fitting it to its
	 * contents when pack is true.
	 */
	public void center(boolean pack) {
		if (pack)
			pack();
		setLocationRelativeTo(getOwner());
	}

	protected void performOkButton() {
		if (validateFields()) {
			successful = true;
			setVisible(false);
		}
	}

	protected void performCancelButton() {
		successful = false;
		setVisible(false);
	}

	/**
	 * Subclasses check their fields here; OK only closes the dialog when this returns true.
	 */
	protected boolean validateFields() {
		return true;
	}

	/**
	 * An empty (or blank) text component shows the message and gets the focus.
	 * 
	 * @return whether the component holds text
	 */
	protected boolean checkTextComponent(JTextComponent textComponent, String message) {
		if (textComponent.getText().trim().length() > 0)
			return true;
		JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
		textComponent.requestFocus();
		return false;
	}
}
