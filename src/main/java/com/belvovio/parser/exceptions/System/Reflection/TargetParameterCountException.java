package com.belvovio.parser.exceptions.System.Reflection;

import com.belvovio.parser.exceptions.System.ApplicationException;

/**
 * An ApplicationException for a mismatch in argument count. The no-argument constructor uses a
 * fixed message; the others take the caller's text as given.
 */
public class TargetParameterCountException extends ApplicationException {
    /**
     * Initializes a new instance of the TargetParameterCountException class with a predefined message.
     */
    public TargetParameterCountException() {
        // A default message, so the exception still explains the mismatch when no text is
        // supplied.
        super("Number of parameters specified does not match the expected number." );
    }

    /**
     * Initializes a new instance of the TargetParameterCountException class with a specified error message.
     *
     * @param message
     * The message that describes the error.
     */
    public TargetParameterCountException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the TargetParameterCountException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception. If the innerException parameter is not a null reference, the current exception is raised in
     * a catch block that handles the inner exception.
     */
    public TargetParameterCountException(String message, Throwable cause) {
        // The cause is chained without being added to the message text.
        super(message, cause);
    }
}
