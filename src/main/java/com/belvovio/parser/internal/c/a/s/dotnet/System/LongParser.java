/*
 * Parses a long from a string, starting at an index passed in intRef[0], and writes back into
 * intRef[0] the index where parsing stopped.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

public class LongParser {
    /**
     * intRef is in/out. Example: s = "12ab", radix 10, style 8192 and start 0 parse "12" and set
     * intRef[0] to 2. With any other style the whole rest, "12ab", is parsed, and Long.parseLong
     * throws NumberFormatException.
     */
    public static long parseAt(String s, int radix, int numberStyles, int[] intRef) {
        if (s == null) throw new ArgumentNullException("s");

        int start = intRef[0];
        // with style 8192 only the run of digits from the start position is parsed
        int length = numberStyles == 8192 ? findDigitsEnd(s, radix, start) : s.length();
        String stringToParse = s.substring(start, length);

        // The index is updated before parsing, so it has already moved on even when parseLong
        // throws.
        intRef[0] = length;
        return Long.parseLong(stringToParse, radix);
    }

    /**
     * Returns the index of the first character that is not a digit in the radix, after an optional
     * leading minus. Character.digit accepts letters above radix 10, so in radix 16 "ff" counts as
     * digits. A lone "-" ends right after the sign.
     */
    private static int findDigitsEnd(String s, int radix, int start) {
        int i = start;
        //handling numbers with '-' sign
        if (i < s.length() && s.charAt(i) == '-') i++;

        while (i < s.length() && Character.digit(s.charAt(i), radix) != -1) i++;
        return i;
    }
}
