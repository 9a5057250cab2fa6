/*
 * Long-based counterpart of the int fraction type. It divides numerator by denominator in floating
 * point, approximates a double or float with the same numerator/denominator search, and compares
 * and hashes on the exact stored fields, so equal values with different terms are distinct.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.runtime.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.runtime.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.util.TypeUtils;

public class LongRational {
    public static final double tolerance = 1e-06;
    private long denominator;
    private long numerator;

    public LongRational() {
    }

    public LongRational(long wholeNumber) {
        this.numerator = wholeNumber;
        this.denominator = 1;
    }

    public LongRational(long n, long d) {
        this.numerator = n;
        this.denominator = d;
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNumerator() {
        return this.numerator;
    }

    public float toFloat() {
        // Both fields are converted before dividing, so 3/4 gives 0.75; a zero denominator yields
        // infinity or NaN, not an exception.
        return (TypeUtils.toFloat(this.numerator, 10) / TypeUtils.toFloat(this.denominator, 10));
    }

    public double toDouble() {
        return (TypeUtils.toDouble(this.numerator, 10) / TypeUtils.toDouble(this.denominator, 10));
    }

    /**
     * Trace for n = 0.75: 1/1 is too large, so den = 2 and num = round(1.5) = 2. 2/2 is still too
     * large, so den = 3 and num = round(2.25) = 2. 2/3 is too small, so num = 3. 3/3 is too large,
     * so den = 4 and num = round(3.0) = 3. 3/4 matches and the loop ends.
     */
    public static LongRational approximate(double n, double epsilon) {
        long num = 1;
        long den = 1;
        double v = TypeUtils.toDouble(TypeUtils.toLong(num, 10) / TypeUtils.toLong(den, 10), 10);
        while (MathUtil.abs(v - n) > epsilon) {
            if (v < n) {
                num += 1;
            } else {
                den += 1;
                num = TypeUtils.toLong(MathUtil.round((n * TypeUtils.toDouble(Long.valueOf(den), 10))), 14);
            }
            v = TypeUtils.toDouble(num, 10) / TypeUtils.toDouble(den, 10);
        }

        LongRational rs = new LongRational(num, den);
        return rs;
    }

    public static LongRational approximate(double n) {
        return approximate(n, LongRational.tolerance);
    }

    public static LongRational approximate(float n, double epsilon) {
        long num = 1;
        long den = 1;
        double v = TypeUtils.toDouble(TypeUtils.toLong(num, 10) / TypeUtils.toLong(den, 10), 10);
        while (MathUtil.abs(v - (double) n) > epsilon) {
            if (v < (double) n) {
                num += 1;
            } else {
                den += 1;
                // Unlike the double overload, n * den is formed from two floats, so rounding
                // happens at float precision.
                num = TypeUtils.toLong((MathUtil.round((n * TypeUtils.toFloat(Long.valueOf(den), 10)))), 14);
            }
            v = TypeUtils.toDouble(num, 10) / TypeUtils.toDouble(den, 10);
        }

        LongRational rs = new LongRational(num, den);
        return rs;
    }

    public static LongRational approximate(float n) {
        return approximate(n, LongRational.tolerance);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleHelper.format(this.toDouble(), "F2"), " (", UInt32.format(this.numerator), "/", UInt32.format(this.denominator),
                TypeUtils.boxChar(')')});
    }

    public static boolean isTBareTypeEqualToTBareType(LongRational a, LongRational b) {
        if (ObjectHelper.isSameReference(a, null) || ObjectHelper.isSameReference(b, null)) {
            return ObjectHelper.isSameReference(a, null) && ObjectHelper.isSameReference(b, null);
        }
        // Exact field comparison, so 3/4 and 6/8 differ; two nulls are equal, one null is not.
        return TypeUtils.toLong(Long.valueOf(a.numerator), 10) == TypeUtils.toLong(Long.valueOf(b.numerator), 10)
                && TypeUtils.toLong(Long.valueOf(a.denominator), 10) == TypeUtils.toLong(Long.valueOf(b.denominator), 10);
    }

    public static boolean isTBareTypeNotEqualToTBareType(LongRational a, LongRational b) {
        return !isTBareTypeEqualToTBareType(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        return isTBareTypeEqualToTBareType(this, TypeUtils.safeCast(obj, LongRational.class));
    }

    @Override
    public int hashCode()
    {
        // The XOR of the two longs is converted to int; equal objects have equal fields and hence
        // equal hashes.
        return TypeUtils.toInt(TypeUtils.toLong(this.numerator, 10) ^ TypeUtils.toLong(this.denominator, 10), 10);
    }

}
