/*
 * Keeps a reference to a text plus start and end offsets, and returns as its value and string form
 * the slice StringHelper.substring cuts between them, or the empty string when the text is null;
 * the one-argument constructor sets both offsets to zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.regex;

import com.belvovio.parser.internal.bundled.runtime.core.ms.System.StringHelper;

public class Capture {
    private int start;
    private int end;
    private String text;

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public String getValue() {
        return (this.text == null) ? StringHelper.EMPTY : StringHelper.substring(this.text, this.start, this.end);
    }

    public String toString() {
        return this.getValue();
    }

    Capture(String text) {
        this(text, 0, 0);
    }

    Capture(String text, int start, int length) {
        this.text = text;
        this.start = start;
        this.end = length;
    }
}
