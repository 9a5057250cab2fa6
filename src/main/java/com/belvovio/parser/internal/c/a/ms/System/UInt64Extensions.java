package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

import java.math.BigInteger;

/**
 * The members of System.UInt64, as static helpers over long read as unsigned.
 */
@Extensions
public final class UInt64Extensions {

    private UInt64Extensions() {
    }

    public static int getHashCode(long value) {
        return (int) value ^ (int) (value >>> 32);
    }

    public static int compareTo(long a, long b) {
        // Signum gives exactly -1, 0 or 1.
        return Integer.signum(Long.compareUnsigned(a, b));
    }

    public static String toString(long value, String format, IFormatProvider provider) {
        // Passed through unsigned decimal text so a set top bit is not read as negative: -1L gives
        // 18446744073709551615.
        return Int64Extensions.formatInteger(new BigInteger(Long.toUnsignedString(value)), 64, format);
    }

    public static long parse(String s) {
        // Style 7 is NumberStyles.Integer: leading and trailing white space plus a leading sign.
        return parse(s, 7, null);
    }

    public static long parse(String s, IFormatProvider provider) {
        return parse(s, 7, provider);
    }

    public static long parse(String s, int style) {
        return parse(s, style, null);
    }

    public static long parse(String s, int style, IFormatProvider provider) {
        // The upper bound -1L has all 64 bits set. longValue keeps the low 64 bits of the result.
        return Int64Extensions.parseInteger(s, style, 0, -1L, 64).longValue();
    }
}
