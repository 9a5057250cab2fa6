package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The default message below is kept exactly as written, spelling included, because it is the text
 * callers will see.
 */
public final class InvalidDelegateException extends SystemException2 {
    /**
     * Initializes a new instance of the InvalidDelegateException class.
     */
    public InvalidDelegateException() {

        // Fixed text used when no message is given.
        super("This operation cannot be performed with the specified delagates.");
    }

    /**
     * Initializes a new instance of the InvalidDelegateException class with a specified error
     * message.
     *
     * @param message The message that describes the error.
     */
    public InvalidDelegateException(String message) {

        super(message);
    }

    /**
     * Initializes a new instance of the InvalidDelegateException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception.
     */
    public InvalidDelegateException(String message, SystemException3 innerException) {

        // The cause must be a SystemException3 here.
        super(message, innerException);
    }
}
