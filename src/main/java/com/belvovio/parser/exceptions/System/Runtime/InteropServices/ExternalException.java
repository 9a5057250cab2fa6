package com.belvovio.parser.exceptions.System.Runtime.InteropServices;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * The exception that is thrown when an unknown external exception occurs.
 */
public class ExternalException extends SystemException {
    /**
     * Default message for the no-argument constructor.
     */
    private static final String messageString = "External component has thrown an exception.";
    public ExternalException() {
        super(messageString);
        // Every constructor that takes no error code stores -2147467259 as the code.
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message) {
        super(message);
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message, Throwable innerException) {
        super(message, innerException);
        super.setErrorCode(-2147467259);
    }

    public ExternalException(String message, int errorCode) {
        super(message);
        // Only this constructor lets the caller choose the code.
        super.setErrorCode(errorCode);
    }

    /**
     * Gets the error code returned by the unmanaged component that this exception
     * wraps.
     */
    public int getErrorCode() {
        // The value stored by setErrorCode is read back as the HResult.
        return super.getHResult();
    }
}
