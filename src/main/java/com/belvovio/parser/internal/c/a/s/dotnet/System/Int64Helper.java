package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.s.internal.numbers.Int64Parser;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;

import java.math.BigInteger;

/**
 * Represents a 64-bit signed integer.
 */
public final class Int64Helper {

    /**
     * Compares two longs as signed values.
     *
     * @param a The first long
     * @param b The second long
     * @return A negative value, zero or a positive value as a is
     * less than, equal to or greater than b.
     */
    public static int compare(final long a, final long b) {
        // Both values are read as signed, so compare(-1, 0) is negative.
        return Long.compare(a, b);
    }

    /**
     * Returns a value indicating the sign of this instance and a specified
     * System.Object.
     *
     * @param x The value of this instance.
     * @param o An object or null.
     * @return A 32-bit signed integer that indicates the relationship of this instance
     * to the value parameter.
     */
    public static int compareToObject(final long x, Object o) {
        // Null sorts below every value; any non-null object must be exactly a Long.
        if (o == null) {
            return 1;
        }

        if (o.getClass() != Long.class) {
            throw new ArgumentException("Object must be of type Int64");
        }

        return Int64Helper.compare(x, EnumValueConverter.toLong(o));
    }

    /**
     * Converts string representation to long.
     *
     * @param s             the string
     * @param numberStyles  the conversion flags
     * @param nfproviderObj the culture info.
     * @param res           The result to be output.
     * @return <b>true</b> if string has been converted to value;
     *     otherwise, <b>false</b>.
     */
    public static boolean tryParse(
            String s,
            int numberStyles,
            FormatProvider nfproviderObj,
            long[] res) {
        // Any library exception or overflow gives false, and res[0] is then left unchanged.
        try {
            res[0] = parse(s, numberStyles,
                    nfproviderObj);
            return true;
        } catch (com.belvovio.parser.internal.c.a.s.exceptions.Exception ex) {
            return false;
        } catch (OverflowException ex1) {
            return false;
        }
    }

    /**
     * Converts string to long.
     *
     * @param s             the string to parse.
     * @param numberStyles  the conversion flags.
     * @param nfproviderObj the culture info.
     * @return The initialized long.
     */
    public static long parse(String s, int numberStyles, final FormatProvider nfproviderObj) {
        return Int64Parser.parse(s, numberStyles,
                nfproviderObj);
    }

    /**
     * Formats the long according to format pattern.
     *
     * @param value  the value to format.
     * @param format the format.
     * @return Formatted string.
     */
    public static String format(final long value, final String format) {
        return NumberFormatter.format(format,
                value,
                NumberFormatInfo.getCurrentInfo());
    }

    /**
     * Formats the long according to format pattern with specified cultural parameters.
     *
     * @param value  the value to format.
     * @param format the format.
     * @param nfi    the culture info.
     * @return Formatted string.
     */
    public static String formatWithProvider(final long value,
                                            final String format, final FormatProvider nfi) {
        return NumberFormatter.format(format,
                value,
                nfi);
    }

    /**
     * Converts the long to a big integer, reading negative values as unsigned.
     *
     * @param value the value to convert.
     * @return Big integer.
     */
    public static BigInteger toBigInteger(final long value) {
        BigInteger bigInteger;
        if (value >= 0) {
            bigInteger = BigInteger.valueOf(value);
        } else {
            // Negative values map to 2^63 + |MIN - value|, e.g. -1 gives 2^64 - 1 and
            // Long.MIN_VALUE gives 2^63.
            bigInteger = BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE)
                    .add(BigInteger.valueOf(Long.MIN_VALUE - value).abs());
        }
        return bigInteger;
    }
}
