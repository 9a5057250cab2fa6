package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.TypeLoadException.
 */
public class TypeLoadException extends SystemException {

    public TypeLoadException(String message) {
        // Only a message is kept, with no inner exception.
        super(message);
    }
}
