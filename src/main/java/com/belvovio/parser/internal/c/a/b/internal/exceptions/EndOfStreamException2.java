package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when reading is attempted past the end of a stream.
 */
public class EndOfStreamException2 extends IoBaseException {
	/**
	 * Shared by the no-argument constructor.
	 */
	private static final String defaultMessage = "Attempted to read past the end of the stream.";

	/**
	 * Initializes a new instance of the EndOfStreamException class.
	 */
	public EndOfStreamException2() {

		// Reported through IoBaseException, so handlers for that base type also catch reads past
		// the end of a stream.
		super(defaultMessage);
	}

	/**
	 * Initializes a new instance of the EndOfStreamException class with a specified error message.
	 * 
	 * @param message The message that describes the error.
	 */
	public EndOfStreamException2(String message) {

		super(message);
	}

	/**
	 * Initializes a new instance of the EndOfStreamException class with a specified error message
	 * and a reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message The error message that explains the reason for the exception.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public EndOfStreamException2(String message, Throwable cause) {

		// The cause is chained through the parent constructor.
		super(message, cause);
	}
}
