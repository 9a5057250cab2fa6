package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.core.ObjectHelper;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.util.TypeUtils;

/**
 * Describes a rational number with a numerator and a denominator.
 */
public class Rational {

    /**
     * The default tolerance used when approximating a value with a fraction.
     */
    public static final double DEFAULT_TOLERANCE = 1e-6D;

    /**
     * The denominator of the rational number.
     */
    private long denominator;

    /**
     * The numerator of the rational number.
     */
    private long numerator;

    //region Constructor

    /**
     * Creates a new instance of the {@link Rational}.
     */
    public Rational() {
    }

    /**
     * Creates a new instance of the {@link Rational} with specified parameters.
     *
     * @param numerator The numerator of the rational number.
     */
    public Rational(long numerator) {
        this(numerator, 1);
    }

    /**
     * Creates a new instance of the {@link Rational} with specified parameters.
     *
     * @param numerator   The numerator of the rational number.
     * @param denominator The denominator of the rational number.
     */
    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    //endregion

    //region Property

    /**
     * Gets the denominator of the rational number.
     */
    public final long getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator of the rational number.
     */
    public final long getNumerator() {
        return numerator;
    }

    //endregion

    //region Methods

    /**
     * Returns the value (numerator / denominator) of the fraction.
     *
     * @return Returns value of the fraction.
     */
    public final float getFloatValue() {
        // Both fields are read as unsigned 32-bit values, so a stored -1 counts as 4294967295
        // rather than -1. A zero denominator is not checked, and the float division yields
        // Infinity or NaN.
        return (float) (numerator & 0XFFFFFFFFL) / (denominator & 0XFFFFFFFFL);
    }

    /**
     * Returns the value (numerator / denominator) of the fraction.
     *
     * @return Returns value of the fraction.
     */
    public final double getDoubleValue() {
        // Same unsigned 32-bit reading as getFloatValue, but the division is done in double
        // precision.
        return (double) (numerator & 0XFFFFFFFFL) / (denominator & 0XFFFFFFFFL);
    }

    //endregion

    //region Static Methods

    public static Rational fromDouble(double source, double tolerance) {
        // Searches upward from 1/1 until the fraction is within tolerance of source. For example,
        // with source 0.5 the step from 1/1 goes to d=2, n=round(1.0)=1, giving 1/2. Each pass
        // only grows n or d, so the loop count grows with the size of the result.
        long n, d;
        long ulong_min = 1;
        n = ulong_min;
        d = ulong_min;
        double decimal = (double) (n & 0XFFFFFFFFL) / (d & 0XFFFFFFFFL);
        while (MathUtil.abs(decimal - source) > tolerance) {
            if (decimal < source) {
                n++; // fraction too small: increase the numerator
            } else {
                d++; // fraction too large: increase the denominator and recompute the numerator
                // The numerator is recomputed as the nearest whole number for the new denominator
                // and cast to an unsigned 32-bit value, which keeps it in the same range the masks
                // read.
                n = TypeUtils.castToUInt32(MathUtil.round(source * (d & 0XFFFFFFFFL)), 14);
            }
            decimal = (double) (n & 0XFFFFFFFFL) / (d & 0XFFFFFFFFL);
        }

        return new Rational(n, d);
    }

    /**
     * Uses DEFAULT_TOLERANCE, so results are exact to about six decimal places.
     */
    public static Rational fromDouble(double source) {
        return fromDouble(source, DEFAULT_TOLERANCE);
    }

    /**
     * Same search as fromDouble. The float is widened to double when compared, so the tolerance
     * applies to the float's exact binary value.
     */
    public static Rational fromFloat(float source, double tolerance) {
        long n, d;
        long ulong_min = 1;
        n = ulong_min;
        d = ulong_min;
        double decimal = (double) (n & 0XFFFFFFFFL) / (d & 0XFFFFFFFFL);
        while (MathUtil.abs(decimal - source) > tolerance) {
            if (decimal < source) {
                n++; // fraction too small: increase the numerator
            } else {
                d++; // fraction too large: increase the denominator and recompute the numerator
                n = TypeUtils.castToUInt32(MathUtil.round(source * (d & 0XFFFFFFFFL)), 14);
            }
            decimal = (double) (n & 0XFFFFFFFFL) / (d & 0XFFFFFFFFL);
        }

        return new Rational(n, d);
    }

    public static Rational fromFloat(float source) {
        return fromFloat(source, DEFAULT_TOLERANCE);
    }

    //endregion

    //region Framework Methods

    @Override
    public String toString() {
        return StringHelper.concat(new Object[]{
                DoubleHelper.format(getDoubleValue(), "F2"),
                " (",
                UInt32.toString(numerator),
                "/",
                UInt32.toString(denominator),
                Character.valueOf(')')});
    }

    /**
     * Two nulls are equal, while one null and one non-null are not. Fractions compare by their raw
     * fields, so 1/2 and 2/4 are not equal.
     */
    public static boolean equal(Rational object1, Rational object2) {
        return ObjectHelper.referenceEquals(object1, null) && ObjectHelper.referenceEquals(object2, null)
                || !ObjectHelper.referenceEquals(object1, null) && !ObjectHelper.referenceEquals(object2, null)
                && object1.numerator == object2.numerator
                && object1.denominator == object2.denominator;
    }

    public static boolean notEqual(Rational object1, Rational object2) {
        return !Rational.equal(object1, object2);
    }

    @Override
    public boolean equals(Object object) {
        // A non-Rational argument becomes null here, so it compares unequal to this non-null
        // instance.
        return equal(this, TypeUtils.as(object, Rational.class));
    }

    @Override
    public int hashCode() {
        return (int) (numerator ^ denominator);
    }

    //endregion
}
