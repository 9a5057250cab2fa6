package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents errors that occur during application execution and carries an HResult value.
 */
public class SystemException3 extends RuntimeException {
	/**
	 * The HResult value of this exception.
	 */
	int hResult;

	/**
	 * Initializes a new instance of the Exception class.
	 */
	public SystemException3() {

		// With no argument the message is this fixed text, never null.
		super(defaultMessage);
	}

	/**
	 * Initializes a new instance of the Exception class with a specified error message.
	 * 
	 * @param message A string that describes the error.
	 */
	public SystemException3(String message) {

		// The message is passed through unchanged, so it may be null or empty; toString then
		// prints only the class.
		super(message);
	}

	/**
	 * Initializes a new instance of the Exception class with a specified error message and a
	 * reference to the inner exception that is the cause of this exception.
	 * 
	 * @param message A string that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public SystemException3(String message, Throwable cause) {

		super(message, cause);
	}

	/**
	 * Initializes a new instance of the Exception class with a reference to the inner exception
	 * that is the cause of this exception.
	 * 
	 * @param cause The exception that is the cause of the current exception.
	 */
	public SystemException3(Throwable cause) {
		// With a cause only, RuntimeException builds the message from the cause's toString, or
		// leaves it null if the cause is null.
		super(cause);
	}

	/**
	 * Gets the exception that caused the current exception.
	 * 
	 * @return The cause of this exception, or null.
	 */
	public Throwable getInnerException() {
		// Returns the same object as getCause, so either accessor can be used.
		return this.getCause();
	}

	/**
	 * Gets the runtime type of the current instance.
	 * 
	 * @return A Type object that exactly represents the current instance.
	 */
	public MetaType getExceptionType() {
		// The type is taken from the runtime class, so a subclass reports its own type, not
		// SystemException3.
		return TypeUtils.typeOf(getClass());
	}

	/**
	 * Set HResult
	 * 
	 * @param value The HResult value.
	 */
	protected void setHResult(int value) {
		// Writes through storeHResult, so a subclass that overrides storeHResult also changes what
		// this setter does.
		this.storeHResult(value);
	}

	/**
	 * Get HResult
	 * 
	 * @return The HResult value.
	 */
	protected int getHResult() {
		// The value is 0 unless a constructor or subclass has set it.
		return this.hResult;
	}

	/**
	 * Store HResult
	 *
	 * @param hResult value.
	 */
	protected void storeHResult(int hResult) {
		this.hResult = hResult;
	}

	/**
	 * Creates and returns a string representation of the current exception.
	 * 
	 * @return A string representation of the current exception.
	 */
	public String toString() {
		// The result lists the class, the message if any, the inner exception, then one stack
		// frame per line.
		String message = this.getMessage();
		String className = this.getClass().toString();
		// An empty message is treated like null, so no trailing ": " appears. For example "class
		// X: bad".
		className = (message != null && message.length() > 0) ? className + ": " + message : className;

		// The cause is printed with its own toString, so a SystemException3 cause brings in its
		// frames before the end marker.
		if (this.getCause() != null) {
			className =
					className + " ---> " + this.getCause().toString() +
					Environment2.lineSeparator + "   --- End of inner exception stack trace ---";
		}

		// Skipped when the trace is empty, for example when stack trace filling is disabled.
		if (this.getStackTrace() != null && this.getStackTrace().length > 0) {
			for (StackTraceElement frame : this.getStackTrace()) {
				className = className + Environment2.lineSeparator + frame.toString();
			}
		}

		return className;
	}

	/**
	 * Default message.
	 */
	private static final String defaultMessage = "Exception of type System.Exception was thrown.";
}
