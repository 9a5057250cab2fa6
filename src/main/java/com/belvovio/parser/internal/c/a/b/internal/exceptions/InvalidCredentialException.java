package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * An AuthenticationException, so handlers for that type also catch this one.
 */
public class InvalidCredentialException extends AuthenticationException {
	/**
	 * Empty constructor
	 */
	public InvalidCredentialException() {
		// Fixed text used when no message is given.
		super("Invalid credentials exception.");
	}

	/**
	 * message constructor
	 * 
	 * @param message to set up
	 */
	public InvalidCredentialException(String message) {
		super(message);
	}

	/**
	 * constructor
	 * 
	 * @param message to set up
	 * @param cause to set up
	 */
	public InvalidCredentialException(String message, Exception cause) {
		// Only an Exception is accepted as the cause.
		super(message, cause);
	}
}
