/*
 * Holds a captured string with a start offset and a length. getValue derives the text from the
 * stored string through StringHelper.substring, and toString returns that same text.
 */
package com.belvovio.parser.internal.regex;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class Capture {
    private int start;
    private int length;
    private String value;

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        // A null stored string yields StringHelper.EMPTY without reaching substring.
        return value == null ? StringHelper.EMPTY : StringHelper.substring(value, this.start, length);
    }

    @Override
    public String toString(){
        return getValue();
    }

    Capture(String value)
    {
        this(value, 0, 0);
    }

    Capture(String value, int start, int length)
    {
        this.value = value;
        this.start = start;
        this.length = length;
    }
}
