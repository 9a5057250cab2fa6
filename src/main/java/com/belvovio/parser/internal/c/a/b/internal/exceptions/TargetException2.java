package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when an attempt is made to invoke an invalid target.
 */
public class TargetException2 extends ApplicationException2 {
	/**
	 * Shared by the no-argument constructor.
	 */
	private static final String defaultMessage = "attempt to invoke an invalid target";


	/**
	 * Initializes a new instance of the TargetException class.
	 */
	public TargetException2() {

		// Reported through ApplicationException2.
		super(defaultMessage);
	}

	/**
	 * Initializes a new instance of the TargetException class.
	 * 
	 * @param message The message.
	 */
	public TargetException2(String message) {

		super(message);
	}

	/**
	 * Initializes a new instance of the TargetException class.
	 * 
	 * @param message The message.
	 * @param cause The cause.
	 */
	public TargetException2(String message, Throwable cause) {

		// The cause is chained through the parent constructor.
		super(message, cause);
	}
}
