package com.belvovio.parser.internal.c.a.ms.System;

/**
 * The members of System.Char, as static helpers over char.
 */
public final class Char {

    private Char() {
    }

    /**
     * Char.IsWhiteSpace: the Unicode space separators, line and paragraph separators, U+0009 to
     * U+000D, U+0085 and U+00A0.
     */
    public static boolean isWhiteSpace(char c) {
        // Character.getType classes U+0009 to U+000D and U+0085 as control characters, not
        // separators, so they must be tested explicitly.
        if (c == ' ' || (c >= '\t' && c <= '\r') || c == '\u0085' || c == '\u00a0') {
            return true;
        }
        int type = Character.getType(c);
        return type == Character.SPACE_SEPARATOR || type == Character.LINE_SEPARATOR
                || type == Character.PARAGRAPH_SEPARATOR;
    }

    public static boolean isLetterOrDigit(char c) {
        return Character.isLetter(c) || Character.getType(c) == Character.DECIMAL_DIGIT_NUMBER;
    }

    public static int getHashCode(char c) {
        // The char fills both 16-bit halves, so 'A' (0x41) gives 0x00410041.
        return c | (c << 16);
    }
}
