package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.InvalidCastException.
 */
public class InvalidCastException extends SystemException {

    /**
     * Without arguments it carries the standard .NET message for a failed cast.
     */
    public InvalidCastException() {
        super("Specified cast is not valid.");
    }

    public InvalidCastException(String message) {
        super(message);
    }
}
