/*
 * Long-field counterpart of RationalInt. It converts a fraction to float or double, builds one
 * from a real number by the same stepwise search, and compares exactly by fields with a matching
 * hash. toString renders both fields through UInt32.toString.
 */
package com.belvovio.parser.internal.shaded.lib.imaging.internal.tiff2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DoubleComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.casting.ElementCaster;

public class RationalLong {
    /**
     * Equal to the tolerance that the one-argument approximate overloads pass.
     */
    public static final double DEFAULT_TOLERANCE = 1e-6;
    private long numerator;
    private long denominator;

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    public float toFloat() {
        // Both parts are cast to float before dividing, so long values beyond float precision are
        // rounded first. For example, 3/4 gives 0.75f.
        return (ElementCaster.castToFloat(numerator, 10)
                / ElementCaster.castToFloat(denominator, 10));
    }

    public double toDouble() {
        return (ElementCaster.castToDouble(numerator, 10)
                / ElementCaster.castToDouble(denominator, 10));
    }

    public RationalLong() {

    }

    public RationalLong(long num)
    {
        numerator = num;
        denominator = 1;
    }

    public RationalLong(long num, long denom)
    {
        numerator = num;
        denominator = denom;
    }

    /**
     * Starts at 1/1. It raises the numerator while below value, and otherwise raises the
     * denominator and resets the numerator to value * denom rounded. It stops once within eps.
     * Example for 1.5: 1/1 is below, so num becomes 2; 2/1 is above, so denom becomes 2 and num
     * round(3.0) = 3, giving 3/2.
     */
    public static RationalLong approximate(double value, double eps) {
        long num = 1;
        long denom = 1;
        // The starting value is the long quotient 1 / 1 = 1, widened to double.
        double current = ElementCaster.castToDouble((ElementCaster.castToLong(num, 10) / ElementCaster.castToLong(denom, 10)), 10);
        while (FloatMath.abs(current - value) > eps) {
            if (current < value) {
                num++;
            }
            else {
                denom++;
                num = ElementCaster.castToLong(FloatMath.round(value * ElementCaster.castToDouble(Long.valueOf(denom), 10)), 14);
            }
            // Both parts are widened to double here, so the stopping test uses exact ratios such
            // as 3 / 2 = 1.5 rather than long division.
            current = ElementCaster.castToDouble(num, 10) / ElementCaster.castToDouble(denom, 10);
        }
        return new RationalLong(num, denom);
    }

    public static RationalLong approximate(double value) {
        return approximate(value, 1e-6);
    }

    /**
     * Float overload. value times the denominator is formed as a float product before rounding,
     * unlike the double overload, which multiplies in double.
     */
    public static RationalLong approximate(float value, double eps) {
        long num = 1;
        long denom = 1;
        double current = ElementCaster.castToDouble((ElementCaster.castToLong(num, 10) / ElementCaster.castToLong(denom, 10)), 10);
        while (FloatMath.abs(current - value) > eps) {
            if (current < value) {
                num++;
            }
            else {
                denom++;
                num = ElementCaster.castToLong(FloatMath.round(value * ElementCaster.castToFloat(Long.valueOf(denom), 10)), 14);
            }
            current = ElementCaster.castToDouble(num, 10) / ElementCaster.castToDouble(denom, 10);
        }
        return new RationalLong(num, denom);
    }

    public static RationalLong approximate(float value) {
        return approximate(value, 1e-6);
    }

    @Override
    public String toString() {
        // The "F2"-formatted decimal value, followed by both fields rendered through
        // UInt32.toString in parentheses.
        return StringHelper.concat(new Object[] {DoubleComparer.format(toDouble(), "F2"), " (", UInt32.toString(numerator), "/", UInt32.toString(denominator), ElementCaster.charToString(Character.valueOf(')'))});
    }

    public static boolean areEqual(RationalLong left, RationalLong right)
    {
        boolean result;

        // Null-safe: two nulls are equal, a single null is unequal to anything, and otherwise
        // numerators and denominators must match exactly.
        if(!(AnnotationTypes.referenceEquals(left, null)) && !(AnnotationTypes.referenceEquals(right, null)))
        {
            result = ((ElementCaster.castToLong(Long.valueOf(left.numerator), 10) == ElementCaster.castToLong(Long.valueOf(right.numerator), 10)) && (ElementCaster.castToLong(Long.valueOf(left.denominator), 10) == ElementCaster.castToLong(Long.valueOf(right.denominator), 10)));
        }
        else
        {
            result = (AnnotationTypes.referenceEquals(left, null) && AnnotationTypes.referenceEquals(right, null));
        }

        return result;
    }

    public static boolean notEqual(RationalLong left, RationalLong right)
    {
        return !(areEqual(left, right));
    }

    @Override
    public boolean equals(Object obj)
    {

        return areEqual(this, ElementCaster.safeCast(obj, RationalLong.class));
    }

    @Override
    public int hashCode()
    {
        // XOR of the two longs narrowed to int by castToInt, consistent with areEqual. 3/4 gives 3
        // ^ 4 = 7.
        return ElementCaster.castToInt((ElementCaster.castToLong(numerator, 10) ^ ElementCaster.castToLong(denominator, 10)), 10);
    }




}
