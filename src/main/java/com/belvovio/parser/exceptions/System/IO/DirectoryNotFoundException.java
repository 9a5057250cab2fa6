/*
 * IO exception for a missing directory path; the no-argument constructor uses messageString, and
 * the others forward the caller's message and cause.
 */
package com.belvovio.parser.exceptions.System.IO;

public class DirectoryNotFoundException extends IOException {

	private static final String messageString = "Attempted to access a path that is not on the disk.";

	public DirectoryNotFoundException() {
		super(messageString);
	}

	public DirectoryNotFoundException(String message) {
		super(message);
	}

	public DirectoryNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
