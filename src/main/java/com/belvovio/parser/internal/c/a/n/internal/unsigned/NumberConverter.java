/*
 * Parses ints and longs from a string starting at a caller-held offset, and formats them
 * left-padded or cut to a fixed width. In SCAN_DIGITS mode the parse stops after an optional minus
 * sign and the digits valid for the radix. This lets callers read several numbers from one string
 * by reusing the offsets array.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentNullException;

public class NumberConverter {
    public static final int SCAN_DIGITS = 0x2000;

    public static long parseLong(String s, int radix, int flags) {
        if (s == null)
            throw new ArgumentNullException("s");

        return parseLongAt(s, radix, flags, new int[]{0});
    }

    public static long parseLongAt(String s, int radix, int flags, int[] offsets) {
        if (s == null)
            throw new ArgumentNullException("s");

        int start = offsets[0];
        int end;

        // Only flags exactly equal to SCAN_DIGITS scan digits; any other value, including
        // SCAN_DIGITS combined with other bits, parses to the end of the string.
        if (flags == SCAN_DIGITS)
            end = findDigitsEnd(s, radix, start);
        else
            end = s.length();

        String part = s.substring(start, end);
        // offsets is an in/out cursor advanced before parsing, so it has already moved past the
        // text when parseLong throws. For "12ab" in radix 10 from 0, it becomes 2 and 12 is
        // returned.
        offsets[0] = end;
        return Long.parseLong(part, radix);
    }

    public static int parseInt(String s, int radix, int flags) {
        if (s == null)
            throw new ArgumentNullException("s");

        return parseIntAt(s, radix, flags, new int[]{0});
    }

    public static int parseIntAt(String s, int radix, int flags, int[] offsets) {
        if (s == null)
            throw new ArgumentNullException("s");

        int start = offsets[0];
        int end;

        if (flags == SCAN_DIGITS)
            end = findDigitsEnd(s, radix, start);
        else
            end = s.length();

        String part = s.substring(start, end);

        // Same cursor rule as parseLongAt: the offset is updated before Integer.parseInt can
        // reject an empty or sign-only part such as "-".
        offsets[0] = end;

        return Integer.parseInt(part, radix);
    }

    private static int findDigitsEnd(String s, int radix, int start) {
        int index = start;

        // an optional leading minus sign belongs to the number
        if (index < s.length() && s.charAt(index) == '-')
            index++;

        while (index < s.length()) {
            // Character.digit accepts letters for radices above 10, so "ff" scans fully in radix
            // 16.
            if (Character.digit(s.charAt(index), radix) == -1)
                break;
            index++;
        }

        return index;
    }

    public static String formatInt(int value, int radix, int width, char pad) {
        // The width check runs only with assertions enabled.
        assert width > 0;

        return padLeft(Integer.toString(value, radix), width, pad);
    }


    public static String formatLong(long value, int radix, int width, char pad) {
        assert width > 0;

        return padLeft(Long.toString(value, radix), width, pad);
    }

    private static String padLeft(String s, int width, char pad) {
        int length = s.length();

        if (length == width)
            return s;

        if (length < width)
            return StringHelper.repeat(pad, width - length) + s;

        // Text longer than width keeps its last width characters, so formatInt(12345, 10, 3, '0')
        // gives "345", while formatInt(255, 16, 4, '0') pads to "00ff".
        return s.substring(length - width, length);
    }
}
