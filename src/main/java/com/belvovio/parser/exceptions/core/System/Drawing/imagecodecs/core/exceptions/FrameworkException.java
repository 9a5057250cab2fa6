package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Base exception
 */
public class FrameworkException extends Exception {

	/**
	 * Initializes a new instance of the <see cref="FrameworkException"/> class.
	 * @param message The exception message
	 */
	public FrameworkException(String message) {
		// Base of CompressorException and StreamReadException, so a catch of this type covers
		// both.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="FrameworkException"/> class.
	 * @param message The exception message
	 * @param innerException the inner exception
	 */
	public FrameworkException(String message, Exception innerException) {
		super(message, innerException);

	}
	
	/**
	 * Overload for a cause that is any Throwable; a null cause is ambiguous against the Exception overload
	 * and needs a cast.
	 */
	public FrameworkException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
