/*
 * Treats a long as an unsigned 32-bit value, range-checking it where it is compared or narrowed,
 * delegating parsing to UInt32Parser and formatting to NumberFormatting.
 */
package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.globalization.calendar.NumberFormatInfo2;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.NumberFormatting;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.UInt32Parser;
import com.belvovio.parser.internal.shared.dotnet.core.system.IFormatProvider;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.OverflowException;

/**
 * Provides a way to manipulate primitive type UInt32.
 */
public final class NumberFormatter {

    public static int compareUInt32(long value1, long value2) {
        // Both operands are range-checked first, so an out-of-range value throws OverflowException
        // rather than returning an order.
        checkRange(value1);
        checkRange(value2);
        if (value1 < value2) {
            return -1;
        } else if (value1 > value2) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int toInt32(long value) {
        checkRange(value);
        // Values above Integer.MAX_VALUE wrap to negative ints: 4294967295 returns -1 and
        // 2147483648 returns Integer.MIN_VALUE.
        return (new Long(value)).intValue();
    }

    public static boolean tryParseUInt32(String s, int style, IFormatProvider provider, long[] result) {
        try {
            // result acts as an out parameter and needs at least one element; on failure it is
            // left unchanged and false is returned.
            result[0] = parseUInt32(s, style, provider);
            return true;
        } catch (com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.Exception e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
    }

    /**
     * Converts string to uint or returns false.
     *
     * @param s      Source string.
     * @param result Result of the conversion.
     * @return True if parsing was successful. In other case false.
     */
    public static boolean tryParseUInt32(String s, long[] result) {
        // Uses number style 7 with the current number format info.
        return tryParseUInt32(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    public static long parseUInt32(String s) {
        return UInt32Parser.parse(s);
    }

    public static long parseUInt32(String s, int style) {
        return UInt32Parser.parse(s, style);
    }

    public static long parseUInt32(String s, int style, IFormatProvider provider) {
        return UInt32Parser.parse(s, style, provider);
    }

    /**
     * Converts given value to string.
     */
    public static String formatUInt32(long number) {
        return NumberFormatting.format(null, number, NumberFormatInfo2.getCurrentInfo());
    }

    /**
     * Converts given value to string using specific format.
     */
    public static String formatUInt32(long number, String format) {
        return NumberFormatting.format(format, number, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatUInt32(long number, String format, IFormatProvider provider) {
        return NumberFormatting.format(format, number, provider);
    }

    private static void checkRange(long value) {
        // Accepts 0 through 4294967295, the range of an unsigned 32-bit value.
        if (value > 4294967295L || value < 0) {
            throw new OverflowException();
        }
    }
}
