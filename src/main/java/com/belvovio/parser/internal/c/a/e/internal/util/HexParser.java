/*
 * Treats an int as an unsigned 16-bit value: parsing delegates to UInt16Parser, while conversion
 * and formatting first range-check the int and then hand it to NumberFormatting.
 */
package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.globalization.calendar.NumberFormatInfo2;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.NumberFormatting;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.UInt16Parser;
import com.belvovio.parser.internal.shared.dotnet.core.system.IFormatProvider;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.OverflowException;

/**
 * Provides a way to manipulate primitive type UInt16.
 */
public final class HexParser {

    /**
     * Convert given value to UInt16.
     *
     * @param value A value.
     * @return Converted value;
     */
    public static int requireUInt16(int value) {
        // Returns the value unchanged once it lies in 0 to 65535.
        checkRange(value);
        return value;
    }

    public static int parseUInt16(String value, int numberStyle) {
        return UInt16Parser.parse(value, numberStyle);
    }

    public static int parseUInt16(String value, int numberStyle, IFormatProvider provider) {
        return UInt16Parser.parse(value, numberStyle, provider);
    }

    /**
     * Converts given value to string.
     */
    public static String formatUInt16(int number)
    {
        checkRange(number);
        // A null format with the current number format info gives the default rendering.
        return NumberFormatting.format(null, number, NumberFormatInfo2.getCurrentInfo());
    }

    public static String formatUInt16(int number, String format, IFormatProvider provider)
    {
        checkRange(number);
        return NumberFormatting.format(format, number, provider);
    }

    private static void checkRange(int value) {
        // Accepts 0 through 65535; for example 65536 or -1 throws OverflowException.
        if (value > 65535 || value < 0) {
            throw new OverflowException();
        }
    }
}
