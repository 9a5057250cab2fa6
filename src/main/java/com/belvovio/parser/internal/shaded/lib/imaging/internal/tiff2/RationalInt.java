/*
 * Holds a fraction as two int fields, converts it to float or double, and builds one from a real
 * number by a stepwise search. Equality compares numerator and denominator exactly without
 * reducing them, so 1/2 and 2/4 are unequal. hashCode uses the same two fields.
 */
package com.belvovio.parser.internal.shaded.lib.imaging.internal.tiff2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.DoubleComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.casting.ElementCaster;

public class RationalInt {
    /**
     * Equal to the tolerance that the one-argument approximate overloads pass.
     */
    public static final double DEFAULT_TOLERANCE = 1e-6;
    private int numerator;
    private int denominator;

    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public float toFloat() {
        // Only the numerator is cast. The int denominator is widened by the division itself.
        return (ElementCaster.castToFloat(numerator, 9) / denominator);
    }

    public double toDouble() {
        return (ElementCaster.castToDouble(numerator, 9) / denominator);
    }

    public RationalInt() {

    }

    public RationalInt(int num)
    {
        numerator = num;
        denominator = 1;
    }

    public RationalInt(int num, int denom)
    {
        numerator = num;
        denominator = denom;
    }

    /**
     * Starts at 1/1 and steps until the fraction is within eps of value. Below the target it adds
     * one to the numerator. Otherwise it adds one to the denominator and resets the numerator to
     * value * denom rounded. Example for 2.5: 1/1, then 2/1, then 3/1 is above, so denom becomes 2
     * and num round(5.0) = 5, giving 5/2.
     */
    public static RationalInt approximate(double value, double eps) {
        int num = 1;
        int denom = 1;
        // Integer division: 1 / 1 is 1, widened to 1.0.
        double current = num / denom;
        while (FloatMath.abs(current - value) > eps) {
            if (current < value) {
                num++;
            }
            else {
                denom++;
                num = ElementCaster.castToInt(FloatMath.round(value * denom), 14);
            }
            current = num / ElementCaster.castToDouble(denom, 9);
        }
        return new RationalInt(num, denom);
    }

    public static RationalInt approximate(double value) {
        return approximate(value, 1e-6);
    }

    /**
     * Same search for a float target. Here value * denom is a float product, while the comparison
     * with current widens value to double.
     */
    public static RationalInt approximate(float value, double eps) {
        int num = 1;
        int denom = 1;
        double current = num / denom;
        while (FloatMath.abs(current - value) > eps) {
            if (current < value) {
                num++;
            }
            else {
                denom++;
                num = ElementCaster.castToInt(FloatMath.round(value * denom), 14);
            }
            current = num / ElementCaster.castToDouble(denom, 9);
        }
        return new RationalInt(num, denom);
    }

    public static RationalInt approximate(float value) {
        return approximate(value, 1e-6);
    }

    @Override
    public String toString() {
        // The decimal value formatted with "F2", followed by the numerator and denominator in
        // parentheses.
        return StringHelper.concat(new Object[] {DoubleComparer.format(toDouble(), "F2"), " (", IntFormatter.format(numerator), "/", IntFormatter.format(denominator), ElementCaster.charToString(Character.valueOf(')'))});
    }

    public static boolean areEqual(RationalInt left, RationalInt right)
    {
        boolean result;

        // Null-safe: two nulls are equal, a single null is unequal to anything, and otherwise both
        // fields must match exactly.
        if(!(AnnotationTypes.referenceEquals(left, null)) && !(AnnotationTypes.referenceEquals(right, null)))
        {
            result = ((left.numerator == right.numerator) && (left.denominator == right.denominator));
        }
        else
        {
            result = (AnnotationTypes.referenceEquals(left, null) && AnnotationTypes.referenceEquals(right, null));
        }

        return result;
    }

    public static boolean notEqual(RationalInt left, RationalInt right)
    {
        return !(areEqual(left, right));
    }

    @Override
    public boolean equals(Object obj)
    {

        return areEqual(this, ElementCaster.safeCast(obj, RationalInt.class));
    }

    @Override
    public int hashCode()
    {
        // XOR of the two fields, consistent with areEqual, which compares the same fields. 1/2 and
        // 2/1 both hash to 3.
        return numerator ^ denominator;
    }




}
