package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.RankException.
 */
public class RankException extends SystemException {

    public RankException() {
        super("Attempted to operate on an array with the incorrect number of dimensions.");
    }

    public RankException(String message) {
        super(message);
    }

    public RankException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
