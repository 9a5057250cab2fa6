/*
 * Font error type built on FontBaseException, created either empty or with a message and a wrapped
 * runtime cause.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FontException extends FontBaseException {
    public FontException() {
    }

    public FontException(String message, RuntimeException innerException) {
        super(message, innerException);
    }
}
