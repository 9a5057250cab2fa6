package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Base of InvalidCredentialException, so one handler catches both.
 */
public class AuthenticationException extends SystemException2 {
	/**
	 * Empty constructor
	 */
	public AuthenticationException() {
		// Fixed text for the no-argument form.
		super("Authentication exception.");
	}

	/**
	 * message constructor
	 * 
	 * @param message
	 */
	public AuthenticationException(String message) {
		super(message);
	}

	/**
	 * constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public AuthenticationException(String message, Exception cause) {
		// Only an Exception is accepted as the cause here, so an Error cannot be chained.
		super(message, cause);
	}
}
