package com.belvovio.parser.internal.c.a.s.internal.conversion;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

/**
 * Provides invariant (culture-independent) formatting and parsing for common types.
 */
public class InvariantFormatter {

    /**
     * Formats a date-time with the pattern "yyyy-MM-ddTHH:mm:ssZ".
     */
    public static String formatIso8601(DateTime2 dateTime) {
        // Uses the invariant culture so the output does not depend on the default locale.
        return dateTime.toString("yyyy-MM-ddTHH:mm:ssZ", InvariantCulture.getInstance());
    }

    /**
     * Formats a date-time in a compact format (no separators).
     */
    public static String formatCompact(DateTime2 dateTime) {
        return dateTime.toString("yyyyMMddHHmmssZ", InvariantCulture.getInstance());
    }

    /**
     * Parses a string as a double using invariant culture.
     * Returns 0 if the string is not a valid number.
     */
    public static double parseDouble(String text) {
        double result = tryParseDouble(text);
        // Invalid input turns into 0.0, so "abc" and "0" give the same result; use tryParseDouble
        // to tell them apart.
        return DoubleHelper.isNaN(result) ? 0.0 : result;
    }

    /**
     * Tries to parse a string as a double using invariant culture.
     * Returns NaN if the string is not a valid number.
     */
    public static double tryParseDouble(String text) {
        double value = 0.0;
        double[] outValue = new double[]{value};
        // The parse result comes back through a one-element array; 167 is the number-style flag
        // given to the parser.
        boolean success = DoubleHelper.tryParse(text, 167, InvariantCulture.getInstance(), outValue);
        // On failure NaN is returned, whatever the parser left in the array.
        double answer = success ? outValue[0] : Double.NaN;
        value = outValue[0];
        return answer;
    }

    /**
     * Formats an integer using invariant culture.
     */
    public static String formatInt(int value) {
        return Int32.toString(value, InvariantCulture.getInstance());
    }

    /**
     * Formats an integer as decimal with 10 digits using invariant culture.
     */
    public static String formatDecimal(int value) {
        // "D10" pads with zeros to ten digits: 42 becomes "0000000042".
        return Int32.toString(value, "D10", InvariantCulture.getInstance());
    }

    /**
     * Formats an integer as hexadecimal with 4 digits using invariant culture.
     */
    public static String formatHex(int value) {
        // "X4" gives at least four upper-case hex digits: 255 becomes "00FF"; larger values are
        // not truncated.
        return Int32.toString(value, "X4", InvariantCulture.getInstance());
    }

    /**
     * Formats an integer as hexadecimal with 8 digits using invariant culture.
     */
    public static String formatHexLong(int value) {
        return Int32.toString(value, "X8", InvariantCulture.getInstance());
    }

    /**
     * Formats a double using invariant culture.
     */
    public static String formatDouble(double value) {
        // Up to nine fraction digits with no trailing zeros: 2.50 becomes "2.5".
        return DoubleHelper.toString(value, "0.#########", InvariantCulture.getInstance());
    }

    /**
     * Formats a float using invariant culture.
     */
    public static String formatFloat(float value) {
        // The float is widened to double first, so it may show binary rounding digits.
        return DoubleHelper.toString(value, "0.#########", InvariantCulture.getInstance());
    }

    /**
     * Formats a float with high precision using invariant culture.
     */
    public static String formatFloatHighPrecision(float value) {
        // Twelve optional fraction digits, three more than formatFloat.
        return DoubleHelper.toString(value, "0.############", InvariantCulture.getInstance());
    }
}
