package com.belvovio.parser.exceptions.System.Security.Cryptography;

import com.belvovio.parser.internal.c.a.ms.System.U;

/**
 * The exception that is thrown when an unexpected operation occurs during a
 * cryptographic operation.
 */
public class CryptographicUnexpectedOperationException extends CryptographicException {
    /**
     * Initializes a new instance of the CryptographicUnexpectedOperationException
     * class.
     */
    public CryptographicUnexpectedOperationException() {
    }

    /**
     * Initializes a new instance of the CryptographicUnexpectedOperationException
     * class with a specified error message.
     *
     * @param message
     *            The message that describes the error.
     */
    public CryptographicUnexpectedOperationException(String message) {
        // Passes the caller's text through unchanged.
        super(message);
    }

    /**
     * Initializes a new instance of the CryptographicUnexpectedOperationException
     * class with a specified error message.
     *
     * @param message
     *            The message that describes the error.
     * @param inner
     *            The exception that is the cause of the
     *            CryptographicUnexpectedOperationException.
     */
    public CryptographicUnexpectedOperationException(String message,
                                                     Throwable inner) {
        // The cause is chained through CryptographicException.
        super(message, inner);
    }

    /**
     * The message is formatted here and passed on as a single string, so the parent's (format,
     * insert) constructor is not used.
     */
    public CryptographicUnexpectedOperationException(String format,
                                                     String insert) {
        // For example, "Op {0} failed" with "Sign" gives "Op Sign failed".
        super(U.format(format, insert));
    }
}
