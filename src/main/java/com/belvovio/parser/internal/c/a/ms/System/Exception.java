package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Exception: the base of the ported exceptions, unchecked as the .NET ones are.
 */
public class Exception extends RuntimeException {

    public Exception(String message) {
        super(message);
    }

    /**
     * innerException becomes the Java cause, so getCause returns it.
     */
    public Exception(String message, Throwable innerException) {
        super(message, innerException);
    }
}
