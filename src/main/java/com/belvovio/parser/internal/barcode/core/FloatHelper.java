/*
 * Float utilities with .NET-style ordering and equality, in which NaN equals itself and sorts
 * below every other value, negative infinity included. compare and compareToObject apply the same
 * ordering steps, and equalsObject builds on equalsValue. Parsing delegates to NumberParser and
 * formatting to NumberFormatter, with the culture taken from CultureProvider. Formatting uses
 * CultureProvider.getCurrent() when no provider is passed.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;
import com.belvovio.parser.internal.shaded.ported.core.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.shaded.ported.core.internal.numbers.NumberParser;

@RuntimeTypeMarker
public final class FloatHelper 
{
    public static final float NegativeMaxValue = -Float.MAX_VALUE;
    
    public static final float Epsilon = Float.MIN_VALUE;

    public static final float MaxValue = Float.MAX_VALUE;

    public static final float PositiveInfinity = Float.POSITIVE_INFINITY;

    public static final float NegativeInfinity = Float.NEGATIVE_INFINITY;

    public static final float NaN = Float.NaN;

    /**
     * Examples: compare(NaN, 1f) is -1, compare(1f, NaN) is 1, compare(NaN, NaN) is 0, and 0f
     * against -0f is 0 because neither is greater under float comparison. NaN has to be settled
     * before the relational tests, which are all false when NaN is involved.
     */
    public static int compare(float op1, float op2) {
        if (isPositiveInfinity(op1) && isPositiveInfinity(op2)) {
            return 0;
        }

        if (isNegativeInfinity(op1) && isNegativeInfinity(op2)) {
            return 0;
        }

        if (isNaN(op2)) {
            if (isNaN(op1)) {
                return 0;
            }

            return 1;
        }

        if (isNaN(op1) && !isNaN(op2)) {
            return -1;
        }

        if (op1 > op2) {
            return 1;
        }

        if (op1 < op2) {
            return -1;
        }

        return 0;
    }

    /**
     * Uses the same ordering as compare, with two extra rules. A null argument sorts first and
     * returns 1. A runtime class other than exactly Float throws ArgumentException.
     */
    public static int compareToObject(float source, Object op2) {
        if (op2 == null) {
            return 1;
        }

        if (op2.getClass() != Float.class) {
            throw new ArgumentException("Value is not a System.Single");
        }

        float op2Prim = Operators.unboxFloat(op2);

        if (isPositiveInfinity(source) && isPositiveInfinity(op2Prim)) {
            return 0;
        }

        if (isNegativeInfinity(source) && isNegativeInfinity(op2Prim)) {
            return 0;
        }

        if (isNaN(op2Prim)) {
            if (isNaN(source)) {
                return 0;
            }

            return 1;
        }

        if (isNaN(source) && !isNaN(op2Prim)) {
            return -1;
        }

        if (source > op2Prim) {
            return 1;
        }

        if (source < op2Prim) {
            return -1;
        }

        return 0;
    }

    /**
     * NaN counts as equal to NaN here, unlike with ==. 0f and -0f are also equal, because ==
     * treats them as the same.
     */
    public static boolean equalsValue(float op1, float op2) {
        return op2 == op1 || (isNaN(op2) && isNaN(op1));
    }

    /**
     * There is no null test, so a null obj throws NullPointerException from getClass. A Double or
     * any other box gives false.
     */
    public static boolean equalsObject(float source, Object obj) {
        if (obj.getClass() != Float.class) {
            return false;
        }

        return equalsValue(source, Operators.unboxFloat(obj));
    }

    public static int getSize() {
        return 13;
    }

    /**
     * Float.hashCode is based on floatToIntBits, which maps every NaN to one bit pattern, so the
     * NaNs that equalsValue treats as equal share a hash.
     */
    public static int getHashCode(float value) {
        return new Float(value).hashCode();
    }

    public static boolean isInfinity(float f) {
        return (f == Float.POSITIVE_INFINITY || f == Float.NEGATIVE_INFINITY);
    }

    public static boolean isNaN(float f) {
        return Float.isNaN(f);
    }

    public static boolean isNegativeInfinity(float f) {
        return (f == Float.NEGATIVE_INFINITY);
    }

    public static boolean isPositiveInfinity(float f) {
        return (f == Float.POSITIVE_INFINITY);
    }

    public static float parseSingle(String s) {
        return NumberParser.parseSingle(s);
    }

    public static float parseSingle(String s, int style) {
        return NumberParser.parseSingle(s, style);
    }

    public static float parseSingle(String s, FormatProvider provider) {
        return NumberParser.parseSingle(s, provider);
    }

    public static float parseSingle(String s, int style, FormatProvider provider) {
        return NumberParser.parseSingle(s, style, provider);
    }

    public static String toString(float value) 
    {
        // "G" is passed explicitly here, whereas the provider overload below passes a null format.
        String format = "G";
        return NumberFormatter.format(format, value, CultureProvider.getCurrent());
    }
    
    public static String toString(float value, FormatProvider provider) 
    {
        return NumberFormatter.format(null, value, CultureProvider.getInstance(provider));
    }
    
    public static String toString(float value, String format) {
        return NumberFormatter.format(format, value, CultureProvider.getCurrent());
    }

    public static String toString(float value, String format, FormatProvider provider) {
        return NumberFormatter.format(format, value, CultureProvider.getInstance(provider));
    }

    /**
     * Any exception from parsing is caught, whatever its type. result[0] is then set to 0 and
     * false is returned, so result needs at least one element in both cases.
     */
    public static boolean tryParseSingle(String s, int style, FormatProvider provider, float[] result) {
        try {
            result[0] = parseSingle(s, style, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;

            return false;
        }
    }

    public static boolean tryParseSingle(String s, float[] result) {
        // Uses the fixed style 230 | 1 | 0, which is 231, with the current culture.
        return tryParseSingle        (
            s,
            230 | 1 | 0,
            CultureProvider.getCurrent(),
            result
        );
    }
}
