package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.OverflowException.
 */
public class OverflowException extends ArithmeticException {

    /**
     * As an ArithmeticException it is also caught by handlers of that type.
     */
    public OverflowException() {
        super("Arithmetic operation resulted in an overflow.");
    }

    public OverflowException(String message) {
        super(message);
    }
}
