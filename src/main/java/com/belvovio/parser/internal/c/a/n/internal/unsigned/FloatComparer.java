/*
 * Static float helpers giving a total ordering and NaN-aware equality, plus parsing and formatting
 * that go through FloatParser and NumberFormatter. The comparison methods treat NaN as equal to
 * itself and below every other value, including negative infinity. tryParse converts any parse
 * failure into false with a zeroed result slot.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.internal.globalization.FormatProviders;
import com.belvovio.parser.internal.core.compat.net.internal.numerics.FloatParser;
import com.belvovio.parser.internal.core.compat.net.internal.numerics.NumberFormatter;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentException;

public final class FloatComparer {
    /**
     * Unlike Float.MIN_VALUE, this is the most negative finite float; the smallest positive
     * subnormal float is exposed as EPSILON instead.
     */
    public static final float MIN_VALUE = -Float.MAX_VALUE;
    public static final float EPSILON = Float.MIN_VALUE;

    public static final float MAX_VALUE = Float.MAX_VALUE;
    public static final float POSITIVE_INFINITY = Float.POSITIVE_INFINITY;
    public static final float NEGATIVE_INFINITY = Float.NEGATIVE_INFINITY;
    public static final float NAN = Float.NaN;

    public static int compareTo(float a, float b) {
        if (isPositiveInfinity(a) && isPositiveInfinity(b)) {
            return 0;
        }

        if (isNegativeInfinity(a) && isNegativeInfinity(b)) {
            return 0;
        }

        // NaN is ordered below everything: compareTo(1f, NaN) returns 1, compareTo(NaN, NaN)
        // returns 0, and the next check makes compareTo(NaN, -Infinity) return -1.
        if (isNaN(b)) {
            if (isNaN(a))
                return 0;
            return 1;
        }

        if (isNaN(a) && !isNaN(b))
            return -1;

        if (a > b)
            return 1;

        if (a < b)
            return -1;

        // Reached for equal values, including 0f against -0f, since neither strict comparison
        // holds for them.
        return 0;
    }

    /**
     * Repeats the compareTo ordering on the unboxed value; null counts as smaller than any float,
     * and only an exact Float instance is accepted, anything else throwing ArgumentException.
     */
    public static int compareToObject(float a, Object obj) {
        if (obj == null)
            return 1;

        if (obj.getClass() != Float.class) {
            throw new ArgumentException("Value is not a System.Single");
        }

        float b = ObjectConverter.toFloat(obj);

        if (isPositiveInfinity(a) && isPositiveInfinity(b)) {
            return 0;
        }

        if (isNegativeInfinity(a) && isNegativeInfinity(b)) {
            return 0;
        }

        if (isNaN(b)) {
            return isNaN(a) ? 0 : 1;
        }

        if (isNaN(a) && !isNaN(b))
            return -1;

        if (a > b)
            return 1;

        if (a < b)
            return -1;

        return 0;
    }

    public static boolean equalsFloat(float a, float b) {
        // Differs from == only for NaN, which equals NaN here; 0f and -0f are equal because ==
        // holds for them.
        return b == a || (isNaN(b) && isNaN(a));
    }

    public static boolean equalsObject(float a, Object obj) {
        if (obj == null || obj.getClass() != Float.class) {
            return false;
        }

        return equalsFloat(a, ObjectConverter.toFloat(obj));
    }

    public static int hashOf(float a) {
        // Float.hashCode uses floatToIntBits, which collapses every NaN to one bit pattern, so all
        // NaNs, which equalsFloat treats as equal, share one hash.
        return new Float(a).hashCode();
    }

    public static int getTypeCode() {
        return 13;
    }

    public static boolean isInfinity(float f) {
        return ((f == Float.POSITIVE_INFINITY) || (f == Float.NEGATIVE_INFINITY));
    }

    public static boolean isNaN(float f) {
        // Widening the float to double keeps NaN as NaN, so the double check gives the same
        // answer.
        return Double.isNaN(f);
    }

    public static boolean isNegativeInfinity(float f) {
        return (f == Float.NEGATIVE_INFINITY);
    }

    public static boolean isPositiveInfinity(float x) {
        return (x == Float.POSITIVE_INFINITY);
    }

    public static float parse(String s) {
        return FloatParser.parse(s);
    }

    public static float parseWithBase(String s, int base) {
        return FloatParser.parse(s, base);
    }

    public static float parseWithProvider(String s, FormatProvider provider) {
        return FloatParser.parse(s, provider);
    }

    public static float parseWithBaseAndProvider(String s, int base, FormatProvider provider) {
        return FloatParser.parse(s, base, provider);
    }

    public static String toString(float value) {
        // Uses the explicit format "G", whereas the provider-only overload passes a null format.
        return NumberFormatter.format("G", value, FormatProviders.getCurrentInfo());
    }

    public static String toStringWithProvider(float value, FormatProvider provider) {
        // Provider overloads resolve the provider through FormatProviders.getInstance before
        // formatting, unlike ByteHelper2, which passes the provider straight through.
        return NumberFormatter.format(null, value, FormatProviders.getInstance(provider));
    }

    public static String toStringWithFormat(float value, String fmt) {
        return NumberFormatter.format(fmt, value, FormatProviders.getCurrentInfo());
    }

    public static String toStringWithFormatAndProvider(float value, String fmt, FormatProvider provider) {
        return NumberFormatter.format(fmt, value, FormatProviders.getInstance(provider));
    }

    public static boolean tryParse(String s, int base, FormatProvider provider, float[] result) {
        try {
            // result must hold at least one element, since both this write and the zeroing write
            // in the catch block use index 0.
            result[0] = parseWithBaseAndProvider(s, base, provider);

            return true;
        } catch (Exception e) {
            result[0] = 0f;

            return false;
        }
    }

    public static boolean tryParseDefault(String s, float[] result) {
        // Forwards the fixed base argument 231 unchanged together with the current format info.
        return tryParse(s, 231, FormatProviders.getCurrentInfo(), result);
    }
}
