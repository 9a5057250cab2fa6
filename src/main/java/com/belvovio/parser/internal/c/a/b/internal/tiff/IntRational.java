/*
 * Holds a fraction as two ints, converts it to float or double, and finds a fraction close to a
 * given number by a stepwise search. The search starts at 1/1. While the fraction is too small it
 * raises the numerator; otherwise it raises the denominator and resets the numerator to the
 * nearest matching value, until the fraction is within epsilon. Equality and hashing use the
 * stored fields exactly.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.runtime.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.runtime.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.util.TypeUtils;

public class IntRational {
    public static final double tolerance = 1e-06;
    private int denominator;
    private int numerator;

    public IntRational() {
    }

    public IntRational(int wholeNumber) {
        this.numerator = wholeNumber;
        this.denominator = 1;
    }

    public IntRational(int n, int d) {
        this.numerator = n;
        this.denominator = d;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNumerator() {
        return this.numerator;
    }

    public float toFloat() {
        // The numerator is converted before dividing, so 1/2 yields 0.5, not integer 0; a zero
        // denominator gives infinity or NaN rather than an exception.
        return (TypeUtils.toFloat(this.numerator, 9) / this.denominator);
    }

    public double toDouble() {
        return (TypeUtils.toDouble(this.numerator, 9) / this.denominator);
    }

    /**
     * Trace for n = 2.5: 1/1 and 2/1 are too small, so num rises to 3. 3/1 is too large, so den
     * becomes 2 and num = round(2.5 * 2) = 5. That gives 5/2 and ends the loop. The result is not
     * reduced.
     */
    public static IntRational approximate(double n, double epsilon) {
        int num = 1;
        int den = 1;
        double v = num / den;
        while (MathUtil.abs(v - n) > epsilon) {
            if (v < n) {
                num += 1;
            } else {
                den += 1;
                num = TypeUtils.toInt(MathUtil.round(n * den), 14);
            }
            v = num / TypeUtils.toDouble(den, 9);
        }

        IntRational rs = new IntRational(num, den);
        return rs;
    }

    public static IntRational approximate(double n) {
        return approximate(n, IntRational.tolerance);
    }

    /**
     * Same search, but n * den is a float product before rounding, while comparisons widen n to
     * double.
     */
    public static IntRational approximate(float n, double epsilon) {
        int num = 1;
        int den = 1;
        double v = num / den;
        while (MathUtil.abs(v - (double) n) > epsilon) {
            if (v < (double) n) {
                num += 1;
            } else {
                den += 1;
                num = TypeUtils.toInt(MathUtil.round(n * den), 14);
            }
            v = num / TypeUtils.toDouble(den, 9);
        }

        IntRational rs = new IntRational(num, den);
        return rs;
    }

    public static IntRational approximate(float n) {
        return approximate(n, IntRational.tolerance);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleHelper.format(this.toDouble(), "F2"), " (", IntFormatter.format(this.numerator), "/", IntFormatter.format(this.denominator),
                TypeUtils.boxChar(')')});
    }

    public static boolean isTBareTypeEqualToTBareType(IntRational a, IntRational b) {
        if (ObjectHelper.isSameReference(a, null) || ObjectHelper.isSameReference(b, null)) {
            return ObjectHelper.isSameReference(a, null) && ObjectHelper.isSameReference(b, null);
        }
        // Fields are compared directly, so 1/2 and 2/4 are unequal; two nulls count as equal, one
        // null as unequal.
        return a.numerator == b.numerator && a.denominator == b.denominator;
    }

    public static boolean isTBareTypeNotEqualToTBareType(IntRational a, IntRational b) {
        return !isTBareTypeEqualToTBareType(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        return isTBareTypeEqualToTBareType(this, TypeUtils.safeCast(obj, IntRational.class));
    }

    @Override
    public int hashCode()
    {
        return this.numerator ^ this.denominator;
    }

}
