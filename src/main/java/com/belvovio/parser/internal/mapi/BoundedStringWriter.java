/*
 * Collects characters into a TextBuilder2 up to a limit set through setLimit, serving as both a
 * CharWriter and an ImapCharSink; isFull reports when the buffer size has reached the limit, and
 * toString returns what was gathered.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

class BoundedStringWriter implements CharWriter, ImapCharSink {
    private final TextBuilder2 buffer = new TextBuilder2();
    private int limit;

    /**
     * Sets a new limit and empties the buffer, so each call starts a fresh capture and must come
     * before the appends it is meant to bound.
     */
    public final void setLimit(int value) {
        limit = value;
        buffer.setLength(0);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    public final void appendCodePoint(int codePoint) {
        if (CodePointHelper.getCharCount(codePoint) ==
                1) {
            buffer.append((char) codePoint);
        } else {
            buffer.append(CodePointHelper.getHighSurrogate(codePoint));
            if (!isFull()) {
                buffer.append(CodePointHelper.getLowSurrogate(codePoint));
            }

        }
    }

    @Override
    public final void appendString(String value) {
        buffer.append(value);
    }

    @Override
    public final void appendChars(char[] value, int startIndex, int charCount) {
        // Trims the count to the room left under the limit; e.g. limit 10 with 7 chars buffered
        // and 5 requested appends only the first 3.
        charCount = MathHelper.min(charCount, limit - buffer.getSize());
        buffer.append(value, startIndex, charCount);
    }

    @Override
    public final boolean isFull() {
        return buffer.getSize() >= limit;
    }
}
