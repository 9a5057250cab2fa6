/*
 * Reads an integer from a string starting at a cursor held in a one-element array, and moves that
 * cursor past the characters consumed. With DIGITS_ONLY the scan stops at the first character that
 * is not a digit in the radix; any other style takes everything up to the end. The padding helpers
 * turn a value into a fixed-width string in a given radix.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

/**
 * Parses numbers.
 * 
 */
public class NumericText {

    /**
     * The string represents only number.
     */
    public static final int DIGITS_ONLY = 0x2000;

    public static long parseLong(String s, int radix, int styles) {

        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        // A fresh cursor at 0 is used and its final position is not returned.
        return parseLong(s, radix, styles, new int[] {0});
    }

    public static long parseLong(String s, int radix, int styles, int[] cursorRef) {

        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        String strNumber;

        // cursorRef must hold at least one element; its value is the start offset.
        int start = cursorRef[0];
        int cursor = start;

        // Only an exact match with DIGITS_ONLY scans; a styles value that combines other bits with
        // it takes the whole remainder.
        if (styles == DIGITS_ONLY) {
            cursor = scanDigits(s, radix, cursor);
        } else {
            cursor = s.length();
        }

        // Example: "12ab", radix 10, cursor 0 scans to 2, parses "12" and leaves the cursor at 2.
        // The cursor moves before parsing, so it has moved even if parseLong then throws.
        strNumber = s.substring(start, cursor);
        cursorRef[0] = cursor;

        return Long.parseLong(strNumber, radix);
    }

    public static int parseInt(String s, int radix, int styles) {

        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        int[] cursorRef = new int[] {0};

        return parseInt(s, radix, styles, cursorRef);
    }

    public static int parseInt(String s, int radix, int styles, int[] cursorRef) {

        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        String strNumber;

        int start = cursorRef[0];
        int cursor = start;

        if (styles == DIGITS_ONLY) {
            cursor = scanDigits(s, radix, cursor);
        } else {
            cursor = s.length();
        }

        strNumber = s.substring(start, cursor);
        cursorRef[0] = cursor;

        return Integer.parseInt(strNumber, radix);
    }

    /**
     * The minus test looks at the character at the cursor, when there is one.
     */
    private static int scanDigits(String s, int radix, int cursor) {
        int counter = cursor;

        // Accepts at most one leading minus sign.
        if (counter < s.length() && s.charAt(counter) == '-') {
            counter++;
        }

        while (counter < s.length()
                && Character.digit(s.charAt(counter), radix) != -1) {
            counter++;
        }

        return counter;
    }

    public static String toPaddedString(int value, int radix, int size, char padding) {

        assert size > 0;

        String s = Integer.toString(value, radix);

        return padLeft(s, size, padding);
    }

    public static String toPaddedString(long value, int radix, int size, char padding) {

        assert size > 0;

        String s = Long.toString(value, radix);

        return padLeft(s, size, padding);
    }

    private static String padLeft(String s, int size, char padding) {

        final int len = s.length();

        // Example: 255 in radix 16 with size 4 and '0' gives "ff", padded to "00ff".
        if (len == size) {
            return s;
        } else if (len < size) {
            return StringUtils.repeat(padding, size - len) + s;
        } else {
            // len > size => shrink
            return s.substring(len - size, len);
        }
    }
}
