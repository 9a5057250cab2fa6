package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

import java.math.BigInteger;

/**
 * The members of System.Int32, as static helpers over int.
 */
@Extensions
public final class Int32Extensions {

    private Int32Extensions() {
    }

    public static int getHashCode(int value) {
        return value;
    }

    public static int compareTo(int a, int b) {
        // Returns exactly -1, 0 or 1, never a difference that could overflow.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static String toString(int value) {
        return Integer.toString(value);
    }

    public static String toString(int value, IFormatProvider provider) {
        return Integer.toString(value);
    }

    public static String toString(int value, String format) {
        return Int64Extensions.formatInteger(BigInteger.valueOf(value), 32, format);
    }

    public static String toString(int value, String format, IFormatProvider provider) {
        return toString(value, format);
    }

    public static int parse(String s, IFormatProvider provider) {
        // Style 7 is NumberStyles.Integer: leading white space, trailing white space and a leading
        // sign.
        return parse(s, 7, provider);
    }

    public static int parse(String s, int style) {
        return parse(s, style, null);
    }

    public static int parse(String s, int style, IFormatProvider provider) {
        // The provider is not passed on; parseInteger reads with the invariant symbols only.
        return Int64Extensions.parseInteger(s, style, Integer.MIN_VALUE, Integer.MAX_VALUE, 32).intValue();
    }
}
