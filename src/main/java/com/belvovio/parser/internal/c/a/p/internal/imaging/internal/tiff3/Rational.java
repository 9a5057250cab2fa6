/*
 * Holds a numerator/denominator pair read as unsigned 32-bit values, converts it to float or
 * double, builds one from a decimal value by a stepwise search, and compares pairs field by field.
 * Conversions mask each field to its low 32 bits, so a stored -1 counts as 4294967295. Equality
 * and hashing use the raw fields without reducing them, so 1/2 and 2/4 are different values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.LongFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;

/**
 * The {@link Rational} structure. (Unsigned)
 */
public class Rational {

    private long denominator;
    private long numerator;

    /**
     * Default maximum error used by the approximate overloads that take no tolerance.
     */
    public static final double TOLERANCE = 1e-06;

    public Rational() {
    }

    public Rational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNumerator() {
        return this.numerator;
    }

    /**
     * The masked numerator is cast to float, so the division runs in float precision; a zero
     * denominator yields infinity or NaN instead of an exception.
     */
    public float toFloat() {
        return (float) (long) (numerator & 0xffffffffL) / (long) (denominator & 0xffffffffL);
    }

    /**
     * The numerator is widened to double, so the division runs in double even though the
     * denominator is cast to float.
     */
    public double toDouble() {
        return ((double) ((long) (numerator & 0xffffffffL))) / (float) ((long) (denominator & 0xffffffffL));
    }

    /**
     * Starts at 1/1. While the result is off by more than tolerance, it raises the numerator if
     * the result is too small; otherwise it raises the denominator and resets the numerator to the
     * value times the new denominator, rounded. For 2.5 the steps are 1/1, 2/1 and 3/1, which
     * overshoots; then denominator 2 gives numerator 5, and 5/2 matches.
     */
    public static Rational approximate(double value, double tolerance) {
        long num = 1;
        long denom = 1;

        double result = (long) (num & 0xffffffffL) / (long) (denom & 0xffffffffL);
        while (MathUtils.abs(result - value) > tolerance) {
            if (result < value) {
                num++;
            } else {
                denom++;
                num = TypeUtils.convertToLong(MathUtils.round(value * (double) ((long) (denom & 0xffffffffL))), 14);
            }
            result = ((long) (num & 0xffffffffL)) / (double) ((long) (denom & 0xffffffffL));
        }

        return new Rational(num, denom);
    }

    public static Rational approximate(double value) {
        return approximate(value, Rational.TOLERANCE);
    }

    /**
     * Same search as the double overload, but value times denominator is a float product, so the
     * rounded numerator only has float precision.
     */
    public static Rational approximate(float value, double tolerance) {
        long num = 1;
        long denom = 1;

        double result = (long) (num & 0xffffffffL) / (long) (denom & 0xffffffffL);
        while (MathUtils.abs(result - value) > tolerance) {
            if (result < value) {
                num++;
            } else {
                denom++;
                num = TypeUtils.convertToLong(MathUtils.round(value * (long) (denom & 0xffffffffL)), 14);
            }
            result = ((long) (num & 0xffffffffL)) / (double) ((long) (denom & 0xffffffffL));
        }

        return new Rational(num, denom);
    }

    public static Rational approximate(float value) {
        return approximate(value, Rational.TOLERANCE);
    }

    @Override
    public String toString() {
        return StringUtils.concat(DoubleChecks.format(this.toDouble(), "F2"), " (",
                LongFormat.format(numerator), "/", LongFormat.format(denominator), Character.valueOf(')'));
    }

    /**
     * Two nulls are equal and a single null is not; otherwise both numerators and both
     * denominators must match exactly.
     */
    public static boolean equal(Rational obj1, Rational obj2) {
        boolean result;
        if (ObjectUtils.referenceEquals(obj1, null) || ObjectUtils.referenceEquals(obj2, null)) {
            result = ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null);
        } else {
            result = (TypeUtils.convertToLong(obj1.numerator, 10) == TypeUtils.convertToLong(obj2.numerator, 10)) &&
                    (TypeUtils.convertToLong(obj1.denominator, 10) == TypeUtils.convertToLong(obj2.denominator, 10));
        }
        return result;
    }

    public static boolean notEqual(Rational obj1, Rational obj2) {
        return !equal(obj1, obj2);
    }

    @Override
    public boolean equals(Object obj) {
        return equal(this, TypeUtils.castTo(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        // XORs the two fields, so swapping numerator and denominator gives the same hash.
        return TypeUtils.convertToInt(
            TypeUtils.convertToLong(numerator, 10) ^
                TypeUtils.convertToLong(denominator, 10), 10);
    }
}
