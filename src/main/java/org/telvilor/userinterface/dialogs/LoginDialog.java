/*
 * Modal login form for a user name and a password, read back through getUsername and getPassword
 * once showLogin returns true. validateFields supplies the checks for the base dialog's helper
 * checkTextComponent.
 */
package org.telvilor.userinterface.dialogs;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.telvilor.userinterface.layout.FormLayout;

public class LoginDialog extends Dialog {
    public JLabel usernameLabel = new JLabel("User name:");
    public JTextField usernameField = new JTextField();
    public JLabel passwordLabel = new JLabel("Password:");
    public JPasswordField passwordField = new JPasswordField();

    
	public LoginDialog() {
		super();
		
        setTitle("Log in");
        
        contentPanel.setLayout(new FormLayout());
        contentPanel.add(usernameLabel);
        contentPanel.add(usernameField);
        contentPanel.add(passwordLabel);
        contentPanel.add(passwordField);
        usernameField.setPreferredSize(new Dimension(200,usernameField.getPreferredSize().height));
        passwordField.setPreferredSize(new Dimension(200,passwordField.getPreferredSize().height));
	}

	/**
	 * Checks the user name before the password and stops at the first failure, so the user sees
	 * one message at a time.
	 */
	protected boolean validateFields() {
		if (!(checkTextComponent(usernameField, "You should specify a user name!")))
			return false;
		else if (!(checkTextComponent(passwordField, "You should specify a password!")))
			return false;
		else 
			return true;
	}

	public boolean showLogin() {
		// Cleared first, so a success from an earlier showing is not reported again when the
		// dialog is shown a second time.
		successful = false;
		
		center(true);
		setVisible(true);
		
		return successful;
	}
	
	public String getUsername() {
		return usernameField.getText();
	}
	
	/**
	 * Copies the password's char array into a new String.
	 */
	public String getPassword() {
		return new String(passwordField.getPassword());
	}
}
