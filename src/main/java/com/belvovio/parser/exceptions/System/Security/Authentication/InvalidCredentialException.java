package com.belvovio.parser.exceptions.System.Security.Authentication;

/**
 * A narrower AuthenticationException for bad credentials, so handlers for the parent type also
 * catch it.
 */
public class InvalidCredentialException extends AuthenticationException {
    /**
     * Initializes a new instance of the InvalidCredentialException class.
     */
    public InvalidCredentialException() {
        // Replaces the parent's default text with a credentials-specific one.
        super("Invalid credentials exception.");
    }

    /**
     * Initializes a new instance of the InvalidCredentialException class with a specified message.
     *
     * @param message The message that describes the error.
     */
    public InvalidCredentialException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the InvalidCredentialException class with a specified message and a
     * reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception or a null reference (Nothing in Visual Basic) if no inner exception is specified.
     */
    public InvalidCredentialException(String message, Exception innerException) {
        // The inner exception is passed through unchanged to AuthenticationException.
        super(message, innerException);
    }
}
