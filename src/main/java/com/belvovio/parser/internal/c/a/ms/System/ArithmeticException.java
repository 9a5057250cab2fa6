package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.ArithmeticException.
 */
public class ArithmeticException extends SystemException {

    public ArithmeticException(String message) {
        super(message);
    }
}
