package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.UInt32, as static helpers over long (holding 0 to 4294967295).
 */
@Extensions
public final class UInt32Extensions {

    private UInt32Extensions() {
    }

    /**
     * Keeps the low 32 bits: 4294967295 gives -1.
     */
    public static int getHashCode(long value) {
        return (int) value;
    }

    public static long parse(String s, int style, IFormatProvider provider) {
        return Int64Extensions.parseInteger(s, style, 0, 0xFFFFFFFFL, 32).longValue();
    }

    public static String toString(long value, String format, IFormatProvider provider) {
        // The mask reads a negative long by its low 32 bits: -1 formats as 4294967295.
        return Int64Extensions.formatInteger(java.math.BigInteger.valueOf(value & 0xFFFFFFFFL), 32, format);
    }
}
