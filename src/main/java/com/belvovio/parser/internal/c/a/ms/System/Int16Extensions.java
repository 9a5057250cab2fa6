package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.Int16, as static helpers over short.
 */
@Extensions
public final class Int16Extensions {

    private Int16Extensions() {
    }

    /**
     * The low 16 bits hold the value as unsigned and the high 16 bits its sign-extended copy: -1
     * gives 0xFFFF | 0xFFFF0000 = -1, and 2 gives 0x20002.
     */
    public static int getHashCode(short value) {
        return (value & 0xFFFF) | (value << 16);
    }

    public static String toString(short value, IFormatProvider provider) {
        return Short.toString(value);
    }

    public static short parse(String s, int style, IFormatProvider provider) {
        // The range check in parseInteger keeps the result within short, so the narrowing cast
        // never truncates. With hex, "FFFF" reads as -1.
        return (short) Int64Extensions.parseInteger(s, style, Short.MIN_VALUE, Short.MAX_VALUE, 16).longValue();
    }

    public static String toString(short value, String format, IFormatProvider provider) {
        return Int64Extensions.formatInteger(java.math.BigInteger.valueOf(value), 16, format);
    }
}
