/*
 * Produces one token per hasNext call: hasNext advances past a whole run and builds its token,
 * while current() and next() only return the last token built, so each element needs its own
 * hasNext call.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Enumerator;

/**
 * Splits a string into runs of lower-case and non-lower-case characters.
 */
public class WordIterator implements Enumerator {
    private String text;
    /**
     * A value of -1 means no character has been read; after hasNext, position points at the
     * current token's last character.
     */
    private int position = -1;
    private Token current;
    private int length;

    public WordIterator(String text) {
        this.text = text;
        length = text.length();
    }

    public void dispose() {
        text = null;
    }

    /**
     * Stops once position reaches the final index; for an empty string, length - 1 is -1, so it
     * returns false at once. Example: "abCD1e" yields "ab", then "CD1", then "e"; digits are not
     * lower-case, so they join upper-case runs.
     */
    public boolean hasNext() {
        if (position == length - 1)
            return false;

        position++;
        char ch = text.charAt(position);
        current = new Token(CharHelper.isLower(ch));
        current.append(ch);

        // The one-element array lets peekNext hand back the character alongside its boolean
        // result.
        char[] next = {0};
        while (peekNext(next)) {
            boolean isLower = CharHelper.isLower(next[0]);
            if (current.isLower() && isLower || !current.isLower() && !isLower) {
                position++;
                current.append(next[0]);
            } else {
                break;
            }
        }

        return true;
    }

    private boolean peekNext(char[] next) {
        int nextPosition = position + 1;
        if (nextPosition < length) {
            next[0] = text.charAt(nextPosition);
            return true;
        } else {
            next[0] = Character.MIN_VALUE;
            return false;
        }
    }

    /**
     * Rewinds to before the first character; text is left untouched, so iteration can start over
     * unless dispose has cleared it.
     */
    public void reset() {
        position = -1;
        current = null;
    }

    public Token current() {
        return current;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public Object next() {
        return current();
    }

    public static class Token {
        private TextBuilder2 builder = new TextBuilder2();
        private boolean isLower;

        public Token(boolean isLower) {
            this.isLower = isLower;
        }

        public void append(char c) {
            builder.append(c);
        }

        public boolean isLower() {
            return isLower;
        }

        public String getText() {
            return builder.toString();
        }
    }
}
