package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class NumericStrings {
    /**
     * A '-' counts only when a digit byte follows it; a '-' in the last byte gives false. position
     * must lie inside input.
     */
    public static boolean isNumericAt(byte[] input, int position) {
        if (ObjectCasts.toChar(input[position], 6) == '-') {
            if (position + 1 <= input.length - 1)
                return isDigitByte(input[position + 1]);
            else
                return false;
        } else
            return isDigitByte(input[position]);
    }

    /// <summary>
    /// Normalizes as a floating point number.
    /// </summary>
    /// <param name="input">The input string.</param>
    /// <returns>Normalized string in the desired number format.</returns>
    public static String normalizeDecimal(String input) {
        // Both '.' and ',' become the invariant decimal separator, so "1,5" and "1.5" read the
        // same, while "1,000.5" ends up with two separators.
        return
                StringHelper.replace(StringHelper.replace(input, ".", InvariantCulture.getInstance().getNumberFormat().getDecimalSeparator()), ",",
                        InvariantCulture.getInstance().getNumberFormat().getDecimalSeparator());
    }

    /// <summary>
    /// Parses as a floating point number.
    /// </summary>
    /// <param name="input">The input string.</param>
    /// <returns>The parsed number.</returns>
    public static double parseDouble(String input) {
        double number;
        // outParam starts at -Double.MAX_VALUE; when parsing fails, the result is whatever
        // tryParse leaves there.
        number = -Double.MAX_VALUE;
        double[] outParam = {number};
        DoubleHelper.tryParse(
                normalizeDecimal(input.toString()),
                167,
                InvariantCulture.getInstance(),
                outParam);
        number = outParam[0];
        return number;
    }

    /// <summary>
    /// Checks whether a byte parses as a number.
    /// </summary>
    /// <param name="value">The byte.</param>
    /// <returns>Whether the value is a digit.</returns>
    private static boolean isDigitByte(byte value) {
        double number;
        String text;

        number = 0;
        // The single byte is decoded as ASCII and tested by parsing it as a number.
        text = AsciiEncoding.getInstance().getString(new byte[]{value});
        double[] outParam = {number};
        boolean result = DoubleHelper.tryParse(text, outParam);
        number = outParam[0];
        return result;
    }
}
