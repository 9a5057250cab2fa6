package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.ArgumentNullException: the one-argument form takes the parameter name, as in .NET.
 */
public class ArgumentNullException extends ArgumentException {

    private static final String NULL_MESSAGE = "Value cannot be null.";

    public ArgumentNullException() {
        super(NULL_MESSAGE);
    }

    public ArgumentNullException(String paramName) {
        super(NULL_MESSAGE, paramName);
    }
}
