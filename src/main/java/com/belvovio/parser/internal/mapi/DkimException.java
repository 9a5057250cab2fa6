package com.belvovio.parser.internal.mapi;

/**
 * <p>An exception class for DKIM.</p>
 */
class DkimException extends AsposeException {
    /**
     * <p>Initializes a new instance of the {@link DkimException} class.</p>
     */
    public DkimException() {
    }

    /**
     * <p>Initializes a new instance of the {@link DkimException} class with a specified error message.</p>
     *
     * @param message
     *         The message that describes the error.
     */
    public DkimException(String message) {
        super(message);
    }

    /**
     * <p>Initializes a new instance of the {@link DkimException} class with a specified error message and a
     * reference to the inner exception that is the cause of this exception.</p>
     *
     * @param message
     *         The error message that explains the reason for the exception.
     * @param innerException
     *         The exception that is the cause of the current exception.
     */
    public DkimException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
