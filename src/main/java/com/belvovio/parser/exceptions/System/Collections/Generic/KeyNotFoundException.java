/*
 * Exception for a lookup of a missing key; the no-argument constructor supplies a fixed default
 * message, while the others pass the caller's message and cause through unchanged.
 */
package com.belvovio.parser.exceptions.System.Collections.Generic;

import com.belvovio.parser.exceptions.System.SystemException;

public class KeyNotFoundException extends SystemException {

	public KeyNotFoundException() {
		super("The given key was not present in the dictionary.");
	}

	public KeyNotFoundException(String message) {
		super(message);
	}

	public KeyNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
