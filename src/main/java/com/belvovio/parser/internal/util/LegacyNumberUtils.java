package com.belvovio.parser.internal.util;

import com.belvovio.parser.internal.barcode.core.StringUtils;

@Deprecated
public class LegacyNumberUtils {

    /**
     * Converts source to int; values above the int range give {@link Integer#MIN_VALUE}.
     *
     * @param value source.
     * @return signed int meaning.
     */
    public static int toIntSaturated(double value) {
        // Values above the int range return Integer.MIN_VALUE rather than saturating. Below the
        // range, and for NaN, the plain Java cast applies, which gives MIN_VALUE and 0.
        if (value > Integer.MAX_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * Converts source to its hexadecimal meaning placed into minimal bits of int, and padded to the specified string length.
     *
     * @param value source.
     * @param digits string digits with padding.
     * @return hexadecimal meaning.
     */
    public static String toPaddedHex(int value, int digits) {
        // This check runs only when assertions are enabled. A negative value gives eight hex
        // digits, so for example -1 with digits 4 returns "ffff".
        assert digits > 0;
        return padLeft(Integer.toHexString(value), digits);
    }

    /**
     * Changes source length to specified one placing zeros to the left if the source length is lesser, or
     * removing digits to the left if the source length is longer.
     *
     * @param baseString source string.
     * @param length new length.
     * @return padded string.
     */
    public static String padLeft(String baseString, int length) {
        int baseStringLength = baseString.length();
        if (baseStringLength == length) {
            return baseString;
        }
        if (baseStringLength < length) {
            return StringUtils.repeat('0', length - baseStringLength) + baseString;
        }
        // A longer string is cut from the left and keeps its low-order digits, so "12345" with
        // length 3 gives "345".
        return baseString.substring(baseStringLength - length, baseStringLength);
    }
}
