/*
 * Converts time and duration strings to floats, falling back to a caller-supplied default when the
 * text is missing. parseNumber parses with the invariant culture and returns the default on
 * failure.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;

class TimeValueParser {
    //<summary>
    //Parses a time value; a value without the "s" suffix is multiplied by 1000.
    //</summary>
    public static float parseTime(String value) {
        return parseTime(value, 1.0f);
    }

    public static float parseTime(String value, float defaultValue) {
        // A missing value returns the default unscaled.
        if (!CssValueHelper.hasValue(value)) return defaultValue;

        // A failed parse here returns the default times 1000, e.g. "abc" with default 1 gives
        // 1000, while "abcs" gives 1.
        if (!StringHelper.endsWith(value, "s")) return parseNumber(value, defaultValue) * 1e+3f;

        // "2.5s" parses "2.5" and returns 2.5 unchanged.
        return parseNumber(StringHelper.substring(value, 0, (value.length() - 1)), defaultValue);
    }


    //<summary>
    //Parses a duration value; "indefinite" gives positive infinity.
    //</summary>
    static float parseDuration(String value) {
        return parseDuration(value, Float.NaN);
    }

    static float parseDuration(String value, float defaultValue) {
        float duration;
        if (!CssValueHelper.hasValue(value)) return defaultValue;

        // The match is exact and case-sensitive.
        if ("indefinite".equals(value)) return Float.POSITIVE_INFINITY;

        duration = XmlConvert.toSingle(value);
        return duration;
    }

    private static float parseNumber(String value, float defaultValue) {
        float result = 0.0f;
        float[] tempVar = new float[]{result};
        boolean failed = !FloatHelper.tryParse(value, 111, Cultures.getInvariantCulture(), tempVar);
        result = tempVar[0];
        return failed ? defaultValue : result;
    }
}
