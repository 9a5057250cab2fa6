/*
 * Exception that carries a message and, optionally, a cause, which may be the base exception type
 * or any Java Throwable.
 */
package com.belvovio.parser.internal.c.a.s.internal.errors;

public class WrappedException extends com.belvovio.parser.internal.c.a.ms.System.Exception {
    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, com.belvovio.parser.internal.c.a.ms.System.Exception inner) {
        super(message, inner);
    }

    public WrappedException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
