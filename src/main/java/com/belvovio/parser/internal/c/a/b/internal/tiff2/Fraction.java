/*
 * Holds a fraction as a plain int numerator and denominator, and finds one close to a given double
 * or float by a step search. Values are never reduced or checked. Equality, the hash and the
 * string form all work on the two fields exactly as stored, so 2/4 differs from 1/2.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.media.image.engine.internal.barcode.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.media.image.engine.internal.barcode.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.media.image.engine.internal.util.TypeUtils;

public class Fraction {
    private int numerator;
    private int denominator;
    /**
     * Matches the literal 1.0E-6 that the one-argument approximate overloads pass.
     */
    public static final double defaultTolerance = 1.0E-6D;

    /**
     * Leaves both fields at 0, so floatValue and doubleValue return NaN, since 0 divided by 0 in
     * floating point gives NaN.
     */
    public Fraction() {
    }

    public Fraction(int numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * The denominator is stored unchecked: with 0, the float and double values come out as
     * positive or negative infinity, or NaN for 0/0.
     */
    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final int getDenominator() {
        return this.denominator;
    }

    public final int getNumerator() {
        return this.numerator;
    }

    public final float floatValue() {
        return (float) this.numerator / (float) this.denominator;
    }

    public final double doubleValue() {
        return (double) this.numerator / (double) this.denominator;
    }

    // Walks numerator and denominator upwards until the quotient lies within the given error of the value.
    public static Fraction approximate(double value, double error) {
        // Starts at 1/1. Each step raises the numerator while the quotient is too small, or else
        // raises the denominator and resets the numerator. For 0.4 the path is 1/1, 1/2, 1/3, 2/3,
        // 2/4, 2/5, and it stops at 2/5.
        int i = 1;
        int j = 1;

        for (double frac = (double) 1 / (double) 1; MathUtil.abs(frac - value) > error; frac = (double) i / (double) j) {
            if (frac < value) {
                ++i;
            } else {
                ++j;
                // Rounding value times the new denominator jumps the numerator close to the
                // target. For 2.5 the path is 1/1, 2/1, 3/1; denominator 2 then gives round(5.0) =
                // 5, ending at 5/2.
                i = TypeUtils.castToInt(MathUtil.round(value * (double) j), 14);
            }
        }

        // The result is not reduced. For -1, the first step already raises the denominator and
        // gives -2/2.
        return new Fraction(i, j);
    }

    public static Fraction approximate(double value) {
        return approximate(value, 1.0E-6D);
    }

    public static Fraction approximate(float value, double error) {
        int i = 1;
        int j = 1;

        // Same search as the double overload, but the float is widened to double for each
        // comparison. The target is therefore the float's exact binary value, not the decimal it
        // was written as.
        for (double frac = (double) 1 / (double) 1; MathUtil.abs(frac - (double) value) > error; frac = (double) i / (double) j) {
            if (frac < (double) value) {
                ++i;
            } else {
                ++j;
                i = TypeUtils.castToInt(MathUtil.round((double) value * (double) j), 14);
            }
        }

        return new Fraction(i, j);
    }

    public static Fraction approximate(float value) {
        return approximate(value, 1.0E-6D);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleHelper.format(this.doubleValue(), "F2"), " (", IntFormatter.format(this.numerator), "/", IntFormatter.format(this.denominator), Character.valueOf(')')});
    }

    public static boolean areEqual(Fraction value1, Fraction value2) {
        // Two nulls count as equal, and exactly one null counts as unequal.
        return !ObjectUtils.referenceEquals(value1, null) && !ObjectUtils.referenceEquals(value2, null) ? value1.numerator == value2.numerator && value1.denominator == value2.denominator : ObjectUtils.referenceEquals(value1, null) && ObjectUtils.referenceEquals(value2, null);
    }

    public static boolean areNotEqual(Fraction value1, Fraction value2) {
        return !areEqual(value1, value2);
    }

    @Override
    public boolean equals(Object value) {
        // When asType yields null for an argument that is not a Fraction, areEqual compares a
        // non-null this with null and returns false.
        return areEqual(this, TypeUtils.asType(value, Fraction.class));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal fractions have identical fields. Distinct
        // fractions can collide: 1/2 and 2/1 both hash to 3.
        return this.numerator ^ this.denominator;
    }
}
