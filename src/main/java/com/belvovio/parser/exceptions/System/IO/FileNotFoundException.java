/*
 * IO exception for a missing file that keeps an optional file name. getMessage falls back to a
 * composed "could not load file or assembly" text when a name was given but no message. toString
 * builds a summary from the message, the name on its own line, the cause's message and each stack
 * frame.
 */
package com.belvovio.parser.exceptions.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Environment;

public class FileNotFoundException extends IOException {
	private String fileName;

	public FileNotFoundException() {
		super("Unable to find the specified file.");
	}

	public FileNotFoundException(String message) {
		super(message);
	}

	public FileNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}

	public FileNotFoundException(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	public FileNotFoundException(String message, String fileName, Throwable innerException) {
		super(message, innerException);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMessage() {
		// This branch is reached only when a caller passes null as the message together with a
		// file name, as in new FileNotFoundException(null, "a.dll"), and the name then fills {0}.
		if ((super.getMessage() == null) && (fileName != null)) {
			return StringExtensions.format(CultureInfo.getCurrentCulture(),
					StringExtensions.concat("Could not load file or assembly '{0}' or one of",
							" its dependencies. The system cannot find the", " file specified."), fileName);
		}
		return super.getMessage();
	}

	public String toString() {
		msStringBuilder sb = new msStringBuilder("com.belvovio.parser.exceptions.System.IO.FileNotFoundException");

		// Message
		sb.appendFormat(": {0}", getMessage());
		// File name
		if ((fileName != null) && (fileName.length() > 0)) {
			sb.append(Environment.get_NewLine());
			sb.appendFormat("File name: '{0}'", fileName);
		}

		// Inner Exception
		if (getCause() != null) {
			sb.appendFormat(" ---> {0}", getCause().getMessage());
		}
		// Stack Trace
		if (getStackTrace() != null) {
			for (StackTraceElement element : getStackTrace()) {
				sb.append(Environment.get_NewLine());
				sb.append(element.toString());
			}
		}

		return sb.toString();
	}
}
