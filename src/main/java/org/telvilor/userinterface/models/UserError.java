package org.telvilor.userinterface.models;

/**
 * An error caused by what the user asked for, with a message for the user.
 */
public class UserError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserError(String message) {
		super(message);
	}
}
