package com.belvovio.parser.exceptions.System.Security.Authentication;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * A SystemException for authentication failures. The no-argument constructor uses a generic
 * message.
 */
public class AuthenticationException extends SystemException {
    /**
     * Initializes a new instance of the AuthenticationException class.
     */
    public AuthenticationException() {
        // A fixed message used when the caller gives no detail.
        super("Authentication exception.");
    }

    /**
     * Initializes a new instance of the AuthenticationException class with a specified message.
     *
     * @param message The message that describes the error.
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the AuthenticationException class with a specified message and a
     * reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception or a null reference (Nothing in Visual Basic) if no inner exception is specified.
     */
    public AuthenticationException(String message, Exception innerException) {
        // The cause must be a checked-exception type Exception, not any Throwable.
        super(message, innerException);
    }

}
