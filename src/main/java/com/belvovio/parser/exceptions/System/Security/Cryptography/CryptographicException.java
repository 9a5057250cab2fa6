package com.belvovio.parser.exceptions.System.Security.Cryptography;

import com.belvovio.parser.exceptions.System.SystemException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * The exception that is thrown when an error occurs during a cryptographic
 * operation.
 */
public class CryptographicException extends SystemException {
    /**
     * Default message for the no-argument constructor.
     */
    private static final String messageString = "Error occurred during a cryptographic operation.";
    /**
     * Initializes a new instance of the CryptographicException class with a
     * predefined message.
     */
    public CryptographicException() {
        // Only this constructor supplies the default text; the int constructor leaves the message
        // to the base default.
        super(messageString);
    }

    /**
     * The hr value is not stored.
     */
    public CryptographicException(int hr) {
    }

    /**
     * Initializes a new instance of the CryptographicException class with a
     * specified error message.
     *
     * @param message
     *            The message that describes the error.
     */
    public CryptographicException(String message) {
        // The caller's text is used as given.
        super(message);
    }

    /**
     * Initializes the CryptographicException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message        The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception. If the innerException parameter is not a null reference, the current exception is raised in
     *                       a catch block that handles the inner exception.
     */
    public CryptographicException(String message, Throwable innerException) {
        // The cause is chained without changing the message.
        super(message, innerException);
    }

    /**
     * insert fills the single placeholder, e.g. "Bad key {0}" with "AES" gives "Bad key AES".
     */
    public CryptographicException(String format, String insert) {
        super(StringExtensions.format(format, insert));
    }
}
