package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.UInt16, as static helpers over int (holding 0 to 65535).
 */
@Extensions
public final class UInt16Extensions {

    private UInt16Extensions() {
    }

    public static int getHashCode(int value) {
        return value;
    }

    public static int parse(String s, int style, IFormatProvider provider) {
        // Bounds 0 to 0xFFFF and width 16 go to the shared parser, so the result fits in int.
        return (int) Int64Extensions.parseInteger(s, style, 0, 0xFFFF, 16).longValue();
    }

    public static String toString(int value, String format, IFormatProvider provider) {
        // Masked to 16 bits, so -1 formats as 65535.
        return Int64Extensions.formatInteger(java.math.BigInteger.valueOf(value & 0xFFFF), 16, format);
    }
}
