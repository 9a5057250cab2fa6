package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.globalization.calendar.NumberFormatInfo2;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.Int64Parser;
import com.belvovio.parser.internal.shared.dotnet.core.internal.numbers.NumberFormatting;
import com.belvovio.parser.internal.shared.dotnet.core.system.IFormatProvider;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.OverflowException;

/**
 * Provides a way to manipulate 64-bit integer values.
 */
public final class LongHash {

    /**
     * Returns a hash code for the given value.
     */
    public static int hashInt64(long value) {
        // XORs the low and high 32 bits, which matches Long.hashCode. For example, -1 hashes to 0.
        return (int)value ^ (int)(value >> 32);
    }

    /**
     * result is a one-element out array, written only on success. Both caught exception types
     * become false.
     */
    public static boolean tryParseInt64(String s, int style, IFormatProvider provider, long[] result) {
        try {
            result[0] = parseInt64(s, style, provider);
            return true;
        } catch (com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.Exception e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
    }

    /**
     * Converts string to long or returns false.
     *
     * @param s      Source string.
     * @param result Result of the conversion.
     * @return True if parsing was successful. In other case false.
     */
    public static boolean tryParseInt64(String s, long[] result) {
        // Uses style 7 with the current culture.
        return tryParseInt64(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
    }

    /**
     * Converts string to long with specific number style and format provider.
     */
    public static long parseInt64(String s, int style, IFormatProvider provider) {
        return Int64Parser.parse(s, style, provider);
    }

    public static String formatInt64(long uInt64Value, String format, IFormatProvider provider) {
        // The value is formatted as a signed 64-bit integer.
        return NumberFormatting.formatInt64(format, uInt64Value, provider);
    }
}
