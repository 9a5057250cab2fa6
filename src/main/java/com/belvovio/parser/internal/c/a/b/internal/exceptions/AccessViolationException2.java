package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when there is an attempt to read or write protected memory.
 */
public class AccessViolationException2 extends SystemException2 {
	/**
	 * Not named serialVersionUID, so Java serialization does not use it.
	 */
	private static final long serialVersionId = 940686292534665546L;

	/**
	 * Initializes a new instance of the AccessViolationException class.
	 */
	public AccessViolationException2() {

		// Used when no message is given.
		super(defaultMessage);
	}

	/**
	 * Initializes a new instance of the AccessViolationException class with a specified error
	 * message.
	 * 
	 * @param message The message that describes the error.
	 */
	public AccessViolationException2(String message) {

		super(message);
	}

	/**
	 * Initializes a new instance of the AccessViolationException class with a specified error
	 * message and a reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message The message that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public AccessViolationException2(String message, Throwable cause) {

		// The cause is chained through the parent constructor.
		super(message, cause);
	}

	/**
	 * Shared default text, reported only by the no-argument form.
	 */
	private static final String defaultMessage =
			"Attempted to read or write protected memory. This is often an indication that other memory is corrupt.";
}
