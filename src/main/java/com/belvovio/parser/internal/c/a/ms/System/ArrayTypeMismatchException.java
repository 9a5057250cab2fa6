package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.ArrayTypeMismatchException.
 */
public class ArrayTypeMismatchException extends SystemException {

    public ArrayTypeMismatchException(String message) {
        super(message);
    }
}
