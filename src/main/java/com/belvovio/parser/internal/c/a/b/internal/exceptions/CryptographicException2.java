package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Error occurred during a cryptographic operation.
 */
@Marker
public class CryptographicException2 extends SystemException2 {
	/**
     * Default exception message
     */
    private static final String DEFAULT_MESSAGE = "Error occurred during a cryptographic operation.";

    /**
     * Creates the exception.
     */
    public CryptographicException2() {
        // The no-argument form carries a fixed default text; the other constructors pass their
        // message through unchanged, so a null message stays null.
        super(DEFAULT_MESSAGE);
    }

    public CryptographicException2(final int hResult) {

    }

    /**
     * Creates the exception by the specified message.
     * 
     * @param message the message
     */
    public CryptographicException2(final String message) {
        super(message);
    }

    /**
     * Creates the exception by the specified message and inner exception.
     * 
     * @param message        the message
     * @param innerException the inner exception
     */
    public CryptographicException2(final String message, final Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Creates the exception from the message format and string parameter.
     * 
     * @param format the format
     * @param arg    the first argument of format message
     */
    public CryptographicException2(final String format, final String arg) {
        // The single argument fills the {0} placeholder of the format; with no placeholder the
        // argument is dropped.
        super(StringUtils.format(format, arg));
    }
}
