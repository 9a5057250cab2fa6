/*
 * Argument exception for an integer value that is not valid for an enum; besides the plain message
 * constructors, one builds its text from the argument name, the value and the enum type's name.
 */
package com.belvovio.parser.exceptions.System.ComponentModel;

import com.belvovio.parser.exceptions.System.ArgumentException;
import com.belvovio.parser.internal.ported.dotnet.ms.System.RuntimeType;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Strings;

public class InvalidEnumArgumentException extends ArgumentException {

	private static final String messageString = "The value of argument '{0}' ({1}) is invalid for Enum '{2}'.";

	public InvalidEnumArgumentException() {
		super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
	}

	public InvalidEnumArgumentException(String message) {
		super(message);
	}

	public InvalidEnumArgumentException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Fills messageString in order: {0} is the argument name, {1} the value and {2} the enum name;
	 * the argument name also goes to ArgumentException, and a null enumClass throws
	 * NullPointerException before super runs.
	 */
	public InvalidEnumArgumentException(String argumentName, int invalidValue, RuntimeType enumClass) {
		super(Strings.format(messageString, 
				argumentName, invalidValue, enumClass.getName()),
				argumentName);
	}
}
