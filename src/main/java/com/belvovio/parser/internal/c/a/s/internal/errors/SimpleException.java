/*
 * Exception that carries only a message, passed straight to the base exception type.
 */
package com.belvovio.parser.internal.c.a.s.internal.errors;

public class SimpleException extends com.belvovio.parser.internal.c.a.ms.System.Exception {

    public SimpleException(String message) {
        super(message);
    }
}
