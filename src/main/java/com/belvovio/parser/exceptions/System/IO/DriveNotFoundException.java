/*
 * IO exception for an unavailable drive, with a fixed default message or the caller's message and
 * cause.
 */
package com.belvovio.parser.exceptions.System.IO;

public class DriveNotFoundException extends IOException {
	
	public DriveNotFoundException() {
		super("Attempted to access a drive that is not available.");
	}

	public DriveNotFoundException(String message) {
		super(message);
	}

	public DriveNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
