/*
 * Subclass of ArgumentException2 whose three constructors take nothing, a message, or a message
 * and cause, and pass them straight to the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;

public class ParserException extends ArgumentException2 {
    public ParserException() {
    }

    public ParserException(String str) {
        super(str);
    }

    public ParserException(String str, Throwable th) {
        super(str, th);
    }
}
