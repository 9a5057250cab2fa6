package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.util.RuntimeTypeMarker;

/**
 * The exception that is thrown when there is an attempt to dereference a null object reference.
 */
@RuntimeTypeMarker
public class NullReferenceException2 extends NullPointerException {
	/**
	 * Initializes a new instance of the NullReferenceException class.
	 */
	public NullReferenceException2() {

		// With no argument the message is this fixed text, never null.
		super(defaultMessage);
	}

	/**
	 * Initializes a new instance of the NullReferenceException class with a specified error message.
	 * 
	 * @param message The message that describes the error.
	 */
	public NullReferenceException2(String message) {

		// The message is passed through unchanged.
		super(message);
	}

	/**
	 * Initializes a new instance of the NullReferenceException class with a specified error message
	 * and a reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message The error message that explains the reason for the exception.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public NullReferenceException2(String message, Throwable cause) {

		// NullPointerException has no constructor that takes a cause, so the cause is attached
		// with initCause afterwards.
		super(message);
		// initCause may be called only once, and this call uses that once; a later initCause on
		// this instance throws IllegalStateException.
		super.initCause(cause);
	}

	/**
	 * Gets the exception that caused the current exception.
	 * 
	 * @return The cause of this exception, or null.
	 */
	public Throwable getInnerException() {
		// Returns the same object as getCause.
		return this.getCause();
	}

	/**
	 * Default message.
	 */
	private static final String defaultMessage = "Object reference not set to an instance of an object.";

}
