package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.util.RuntimeTypeMarker;

/**
 * The exception that is thrown when an invoked method is not supported.
 */
@RuntimeTypeMarker
public class NotSupportedException2 extends UnsupportedOperationException {
	/**
	 * Initializes a new instance of the NotSupportedException class.
	 */
	public NotSupportedException2() {
		// This extends java.lang.UnsupportedOperationException rather than SystemException2, so
		// handlers for the Java type catch it and it has no HResult.
		super("Specified method is not supported.");
	}

	/**
	 * Initializes a new instance of the NotSupportedException class with a specified error message.
	 * 
	 * @param message The message that describes the error.
	 */
	public NotSupportedException2(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of the NotSupportedException class with a specified error message
	 * and a reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message The error message that explains the reason for the exception.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public NotSupportedException2(String message, SystemException3 cause) {
		// Only a SystemException3 is accepted as the cause here, though the parent would take any
		// Throwable.
		super(message, cause);
	}

}
