/*
 * Format error type built on FormatBaseException, created either empty or with a message.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FontFormatException2 extends FormatBaseException {
    public FontFormatException2() {
    }

    public FontFormatException2(String message) {
        super(message);
    }
}
