package com.belvovio.parser.exceptions.System.Resources;

import com.belvovio.parser.exceptions.System.SystemException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * A SystemException used when resources for the required culture are missing. The no-argument
 * constructor gives the fixed message below.
 */
public class MissingManifestResourceException extends SystemException {
    /**
     * Initializes a new instance of the MissingManifestResourceException
     * class with a predefined message.
     */
    public MissingManifestResourceException() {
        // Gives a readable message when the caller supplies no detail.
        super("The assembly does not contain the resources for the required culture.");
    }
 
    /**
     * Initializes a new instance of the MissingManifestResourceException
     * class with the specified message.
     * 
     * @param message
     *            String containing message associated with exception.
     */
    public MissingManifestResourceException(String message) {
        super(message);
    }
 
    /**
     * Initializes a new instance of the MissingManifestResourceException
     * class with the specified message and inner exception.
     * 
     * @param message
     *            String containing message associated with exception.
     * @param inner
     *            Nested inner exception.
     */
    public MissingManifestResourceException(String message, Exception inner) {
        // Takes the library's own exception type Exception as the inner cause, not a general Throwable.
        super(message, inner);
    }
}
