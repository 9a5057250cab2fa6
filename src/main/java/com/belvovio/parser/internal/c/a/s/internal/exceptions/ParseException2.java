/*
 * Exception type whose four constructors pass a message, a cause, both or neither straight to the
 * parent exception class, adding no state.
 */
package com.belvovio.parser.internal.c.a.s.internal.exceptions;

public class ParseException2 extends com.belvovio.parser.internal.c.a.s.exceptions.Exception {
    public ParseException2() {
    }

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, Throwable exp) {
        super(message, exp);
    }

    public ParseException2(Throwable exp) {
        super(exp);
    }
}
