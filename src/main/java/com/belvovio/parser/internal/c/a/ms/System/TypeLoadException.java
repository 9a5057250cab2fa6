package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.TypeLoadException.
 */
public class TypeLoadException extends SystemException {

    public TypeLoadException() {
        super("Failure has occurred while loading a type.");
    }

    public TypeLoadException(String message) {
        super(message);
    }

    public TypeLoadException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
