package com.belvovio.parser.exceptions.System;

/**
 * System.SystemException: the base of the exceptions the runtime itself throws.
 */
public class SystemException extends com.belvovio.parser.internal.c.a.ms.System.Exception {

    public SystemException() {
        super("System error.");
    }

    public SystemException(String message) {
        super(message);
    }

    public SystemException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
