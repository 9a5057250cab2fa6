package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.NotImplementedException.
 */
public class NotImplementedException extends SystemException {

    /**
     * Without arguments it carries the standard .NET message text.
     */
    public NotImplementedException() {
        super("The method or operation is not implemented.");
    }

    public NotImplementedException(String message) {
        super(message);
    }
}
