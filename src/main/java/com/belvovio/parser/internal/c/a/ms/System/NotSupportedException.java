package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.NotSupportedException.
 */
public class NotSupportedException extends SystemException {

    /**
     * Without arguments it carries the standard .NET message text.
     */
    public NotSupportedException() {
        super("Specified method is not supported.");
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
