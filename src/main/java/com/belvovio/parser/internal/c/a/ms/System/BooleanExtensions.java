package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.Boolean, as static helpers over boolean.
 */
@Extensions
public final class BooleanExtensions {

    public static final String TrueString = "True";
    public static final String FalseString = "False";

    private BooleanExtensions() {
    }

    public static int getHashCode(boolean value) {
        return value ? 1 : 0;
    }

    public static String toString(boolean value) {
        return value ? TrueString : FalseString;
    }

    /**
     * Boolean.Parse: "True" or "False" in any case, white space and NUL characters around them
     * allowed.
     */
    public static boolean parse(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        boolean[] result = new boolean[1];
        if (!tryParse(value, result)) {
            throw new FormatException("String was not recognized as a valid Boolean.");
        }
        return result[0];
    }

    public static boolean tryParse(String value, boolean[] result) {
        result[0] = false;
        if (value == null) {
            return false;
        }
        int start = 0;
        int end = value.length();
        while (start < end && (Char.isWhiteSpace(value.charAt(start)) || value.charAt(start) == '\0')) {
            start++;
        }
        while (end > start && (Char.isWhiteSpace(value.charAt(end - 1)) || value.charAt(end - 1) == '\0')) {
            end--;
        }
        String trimmed = value.substring(start, end);
        if (trimmed.equalsIgnoreCase(TrueString)) {
            result[0] = true;
            return true;
        }
        return trimmed.equalsIgnoreCase(FalseString);
    }
}
