package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.SByte, as static helpers over byte.
 */
@Extensions
public final class SByteExtensions {

    private SByteExtensions() {
    }

    public static int getHashCode(byte value) {
        // value is sign-extended in both terms: 1 gives 1 ^ 256 = 257, and -1 gives -1 ^ -256 =
        // 255.
        return (int) value ^ ((int) value << 8);
    }

    public static String toString(byte value, IFormatProvider provider) {
        return Byte.toString(value);
    }

    public static byte parse(String s, int style, IFormatProvider provider) {
        // The range check keeps the result within byte, so the cast never truncates. With hex,
        // "FF" reads as -1.
        return (byte) Int64Extensions.parseInteger(s, style, Byte.MIN_VALUE, Byte.MAX_VALUE, 8).longValue();
    }

    public static String toString(byte value, String format, IFormatProvider provider) {
        return Int64Extensions.formatInteger(java.math.BigInteger.valueOf(value), 8, format);
    }
}
