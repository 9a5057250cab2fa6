/*
 * Forward-only cursor over a normalized string that steps one character at a time, skips
 * whitespace or up to a given character, and cuts substrings by start and end index. Callers must
 * check isAtEnd before currentChar, because currentChar reads at the position with no bound check
 * of its own.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class BooleanItem {
    private final String text;
    private int position;

    public BooleanItem(String text) {
        this.text = StringHelper.normalize(text);
        this.position = 0;
    }

    public final boolean isEmpty() {
        return StringHelper.isNullOrEmpty(text);
    }

    /**
     * advance relies on this check too, so the position never moves past text.length().
     */
    public final boolean isAtEnd() {
        return position >= text.length();
    }

    public final int getPosition() {
        return position;
    }

    public final char currentChar() {
        return text.charAt(position);
    }

    public final void skipWhitespace() {
        while (!isAtEnd() && CharHelper.isWhiteSpace(currentChar())) {
            advance();
        }
    }

    public final void advance() {
        if (!isAtEnd()) {
            position++;
        }
    }

    /**
     * Stops on the first occurrence of c and leaves the cursor on it, or stops at the end if c
     * does not occur.
     */
    public final void skipTo(char c) {
        skipUntil(c, true);
    }

    private void skipUntil(char c, boolean stopAtWhitespace) {
        while (!isAtEnd() && currentChar() != c) {
            advance();
        }
    }

    /**
     * end is exclusive and the helper receives a length. For "abcdef", substring(1, 4) passes
     * length 3 and gives "bcd". start equal to end is rejected, so an empty result is never
     * returned.
     */
    public final String substring(int start, int end) {
        if (start < 0 || start >= end) {
            throw new ArgumentException("start");
        }
        if (end > text.length()) {
            throw new ArgumentException("end");
        }
        return StringHelper.substring(text, start, end - start);
    }
}
