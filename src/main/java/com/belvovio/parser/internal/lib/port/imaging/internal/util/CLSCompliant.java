/*
 * Static helpers that compare int values and that parse or format them, passing the work to
 * Int32Parser and NumberFormatter. Where no format provider is given, the current NumberFormatInfo
 * is used. The try-parse methods return their value through the first element of a caller-supplied
 * array.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.util;

import com.belvovio.parser.internal.lib.port.imaging.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.lib.port.imaging.internal.numbers.Int32Parser;
import com.belvovio.parser.internal.lib.port.imaging.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.lib.port.imaging.system.IFormatProvider;

/**
 * Comparing, parsing and formatting helpers for int values.
 */
public final class CLSCompliant {
    /**
     * Returns exactly -1, 0 or 1; it never subtracts, so extreme values such as Integer.MIN_VALUE
     * against 1 cannot overflow.
     */
    public static int compareInts(int a, int b) {
        if (a < b) {
            return -1;
        }

        if (a > b) {
            return 1;
        }

        return 0;
    }

    /**
     * Returns its argument unchanged.
     */
    public static int toInt(int s) {
        return s;
    }

    public static int parseInt(String s) {
        return Int32Parser.parse(s);
    }

    public static int parseInt(String s, int styles) {
        return Int32Parser.parse(s, styles);
    }

    public static int parseInt(String s, IFormatProvider formatProvider) {
        return Int32Parser.parse(s, formatProvider);
    }

    public static int parseInt(String s, int styles, IFormatProvider formatProvider) {
        return Int32Parser.parse(s, styles, formatProvider);
    }

    /**
     * Any exception from parsing is caught: result[0] is set to 0 and false comes back. result
     * must have at least one element.
     */
    public static boolean tryParseInt(String s, int styles, IFormatProvider provider, int[] result) {
        try {
            result[0] = parseInt(s, styles, provider);
            return true;
        } catch (Exception ignored) {
            result[0] = (int) 0;
            return false;
        }
    }

    public static boolean tryParseInt(String s, int[] result) {
        // Uses the fixed styles value 7 with the current NumberFormatInfo.
        return tryParseInt(s, 7,
                NumberFormatInfo.getCurrentInfo(), result);
    }

    public static String formatInt(int value) {
        // A null format is passed, and NumberFormatter decides what that produces.
        return NumberFormatter.formatInt32(null, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatInt(int value, IFormatProvider formatProvider) {
        return NumberFormatter.formatInt32(null, value, formatProvider);
    }

    public static String formatInt(int value, String format) {
        return NumberFormatter.formatInt32(format, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatInt(int value, String format, IFormatProvider formatProvider) {
        return NumberFormatter.formatInt32(format, value, formatProvider);
    }
}
