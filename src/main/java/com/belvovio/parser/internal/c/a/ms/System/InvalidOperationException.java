package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.InvalidOperationException.
 */
public class InvalidOperationException extends SystemException {

    /**
     * Without arguments it carries the standard .NET message text.
     */
    public InvalidOperationException() {
        super("Operation is not valid due to the current state of the object.");
    }

    public InvalidOperationException(String message) {
        super(message);
    }

    /**
     * Passes innerException on to SystemException together with the message.
     */
    public InvalidOperationException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
