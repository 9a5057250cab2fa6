/*
 * IO exception for a file that could not be loaded, optionally holding the file name, which
 * toString adds to its summary line before the stack trace.
 */
package com.belvovio.parser.exceptions.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

public class FileLoadException extends IOException {
	/**
	 * Null unless a constructor taking fileName set it.
	 */
	private String fileName;

	public FileLoadException() {
		super("Could not load the specified file.");
	}

	public FileLoadException(String message) {
		super(message);
	}

	public FileLoadException(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	public FileLoadException(String message, Throwable inner) {
		super(message, inner);
	}

	public FileLoadException(String message, String fileName, Throwable inner) {
		super(message, inner);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String toString() {
		msStringBuilder sb = new msStringBuilder("com.belvovio.parser.exceptions.System.IO.FileLoadException");

		// Message
		sb.appendFormat(": {0}", getMessage());

		// File name
		if (fileName != null)
			sb.appendFormat(" : {0}", fileName);

		// Inner Exception
		if (getCause() != null) {
			// Only the cause's message is appended, not its type or stack.
			sb.appendFormat(" ----> {0}", getCause().getMessage());
		}

		// Stack Trace
		if (getStackTrace() != null) {
			for (StackTraceElement element : getStackTrace()) {
				// Each frame goes on its own line after the summary, which reads: message, then
				// the file name after " : ", then the cause after " ----> ".
				sb.append(Environment.get_NewLine());
				sb.append(element.toString());
			}
		}

		return sb.toString();
	}
}
