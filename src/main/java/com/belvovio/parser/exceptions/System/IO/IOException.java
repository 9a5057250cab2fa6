/*
 * Base of the IO exceptions here; without arguments it uses a generic I/O message, otherwise it
 * takes the caller's message and cause.
 */
package com.belvovio.parser.exceptions.System.IO;

import com.belvovio.parser.exceptions.System.SystemException;

public class IOException extends SystemException {

	public IOException() {
		super("I/O error occurred.");
	}

	public IOException(String message) {
		super(message);
	}

	public IOException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
