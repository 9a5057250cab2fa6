/*
 * Splits a string into tokens separated by any of a set of delimiter characters, walking a char
 * array with one shared position. next skips leading delimiters and returns the run of
 * non-delimiters that follows. When ignoreSpaces is set, a delimiter at the current position is
 * instead returned as its own one-character token. hasNext calls next and then restores the
 * position.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;

class CookieTokenizer {

    private final char[] source;
    private boolean ignoreSpaces;
    private char[] delimiters = StringHelper.toCharArray(ByteStringDecoder.decode(new byte[]{}));
    private long position;

    public CookieTokenizer(String source) {
        ArgumentGuard.notNull(source, ByteStringDecoder.decode(new byte[]{}));
        this.source = StringHelper.toCharArray(source);
    }

    public CookieTokenizer(String source, String delimiters) {
        this(source);
        ArgumentGuard.notNull(delimiters, ByteStringDecoder.decode(new byte[]{}));
        this.delimiters = StringHelper.toCharArray(delimiters);
    }

    public CookieTokenizer(String source, String delimeters, boolean ignoreSpaces) {
        this(source, delimeters);
        this.ignoreSpaces = ignoreSpaces;
    }

    public final String next() {
        // null marks the end. A tail made only of delimiters also yields null, with the position
        // put back, so every later call returns null too.
        if (position == source.length) {
            return null;
        }

        if (Array.indexOf(Array.boxing(delimiters), source[(int) position]) != -1 && ignoreSpaces) {
            return StringHelper.concatObjects(new Object[]{"", source[(int) position++]});
        }
        return readToken(delimiters);
    }

    /**
     * For example, with delimiters "," and source "a,,b", successive calls return "a" and then
     * "b", skipping both commas; with ignoreSpaces set they return "a", ",", "," and "b".
     */
    private String readToken(char[] delimiters) {
        TextBuilder2 token = new TextBuilder2();
        long start = position;
        while (Array.indexOf(Array.boxing(delimiters), source[(int) position]) != -1) {
            position++;
            if (position == source.length) {
                position = start;
                return null;
            }
        }

        // Reading stops at the next delimiter without consuming it, or at the end of the source.
        while (Array.indexOf(Array.boxing(delimiters), source[(int) position]) == -1) {
            token.appendChar(source[(int) position]);
            position++;
            if (position == source.length) {
                break;
            }
        }
        return token.toString();
    }

    public final boolean hasNext() {
        long start = position;
        try {
            return next() != null;
        } finally {
            position = start;
        }
    }
}
