package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.Byte, as static helpers over byte read as unsigned (0 to 255).
 */
@Extensions
public final class ByteExtensions {

    private ByteExtensions() {
    }

    public static int getHashCode(byte value) {
        // Masking with 0xFF reads the byte as unsigned, so (byte) -1 hashes to 255 and (byte) 0x80
        // hashes to 128.
        return value & 0xFF;
    }

    public static String toString(byte value, IFormatProvider provider) {
        // The provider is not consulted. The value is printed as plain decimal, 0 to 255.
        return Integer.toString(value & 0xFF);
    }

    public static byte parse(String s, IFormatProvider provider) {
        return (byte) Int64Extensions.parseInteger(s, 7, 0, 255, 8).intValue();
    }

    public static String toString(byte value, String format, IFormatProvider provider) {
        return Int64Extensions.formatInteger(java.math.BigInteger.valueOf(value & 0xFF), 8, format);
    }
}
