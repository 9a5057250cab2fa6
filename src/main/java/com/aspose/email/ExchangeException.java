/*
 * Exception for Exchange operations; constructors pass a message, optional cause, or a format
 * pattern combined with its arguments on to AsposeException.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 Represents a class for Exchange exceptions.
 */
public class ExchangeException extends AsposeException {
    public ExchangeException() {
    }

    public ExchangeException(String message) {
        super(message);
    }

    public ExchangeException(String format, Object... args) {
        this(r.a(format, args));
    }

    public ExchangeException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
