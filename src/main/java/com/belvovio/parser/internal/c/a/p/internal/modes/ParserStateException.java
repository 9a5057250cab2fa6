/*
 * Subclass of ParserException with the same three constructors, each passing its message and cause
 * unchanged to the parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

public class ParserStateException extends ParserException {
    public ParserStateException() {
    }

    public ParserStateException(String str) {
        super(str);
    }

    public ParserStateException(String str, Throwable th) {
        super(str, th);
    }
}
