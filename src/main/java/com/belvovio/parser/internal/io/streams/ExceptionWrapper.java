/*
 * Holds a single Exception given at construction and returns it unchanged from getException;
 * nothing here reassigns it.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public class ExceptionWrapper extends ColorProfiles
{
    Exception exception;

    public ExceptionWrapper(Exception exception)
    {
        this.exception = exception;
    }

    public Exception getException()
    {
        return exception;
    }
}
