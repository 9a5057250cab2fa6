package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.IndexOutOfRangeException.
 */
public class IndexOutOfRangeException extends SystemException {

    /**
     * Takes only a caller-supplied message; there is no no-argument form with a default text.
     */
    public IndexOutOfRangeException(String message) {
        super(message);
    }

    public IndexOutOfRangeException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
