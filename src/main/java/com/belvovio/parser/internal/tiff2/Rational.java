package com.belvovio.parser.internal.tiff2;

import com.belvovio.parser.internal.core.graphics.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.DoubleFormatter;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.LongFormatter;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.MathUtils;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.Strings;

/**
 * Represents in TIFF file a rational value. Rational is combination of 4 bytes
 * of {@link Rational#getNumerator()} and 4 bytes of {@link Rational#getDenominator()}.
 */
public class Rational {

    /// <summary>
    /// The default approximation tolerance.
    /// </summary>
    public static final double DEFAULT_TOLERANCE = 0.000001;

    /// <summary>
    /// The denominator of rational.
    /// </summary>
    private long denominator;

    /// <summary>
    /// The numerator of rational.
    /// </summary>
    private long numerator;

    /**
     * Initializes a new instance of the {@code Rational} class.
     */
    public Rational() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Rational"/> class.
    /// </summary>
    /// <param name="numerator">The numerator.</param>
    public Rational(long numerator) {
        this.numerator = numerator;
        // A whole number is stored over a denominator of 1; the no-argument constructor leaves
        // both parts 0.
        denominator = 1;
    }

    /**
     * Initializes a new instance of the {@code Rational} class.
     * 
     * @param numerator
     *            The numerator.
     * @param denominator
     *            The denominator.
     */
    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     * 
     * @return Returns the denominator.
     */
    public long getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator.
     * 
     * @return Returns the numerator.
     */
    public long getNumerator() {
        return numerator;
    }

    /**
     * Converts to float.
     * 
     * @return Returns float numeric value.
     */
    public float toFloat() {
        // Masking keeps the low 32 bits as unsigned values, matching the 4-byte TIFF fields, so a
        // numerator of -1 reads as 4294967295. A zero denominator gives infinity or NaN, not an
        // exception.
        return (float)(numerator & 0xffffffffL) / (float)(denominator & 0xffffffffL);
    }

    /**
     * Converts to double.
     * 
     * @return Returns double numeric value.
     */
    public double toDouble() {
        // The denominator is cast to float, so denominators above 2^24 can lose precision before
        // the division.
        return (double)(numerator & 0xffffffffL) / (float)(denominator & 0xffffffffL);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @param tolerance The tolerance property.
     * @return Returns the Rational object.
     */
    public static Rational approximate(double value, double tolerance) {
        long a = 1;
        long b = 1;
        // Starts the search at 1/1.
        double tmp = (a & 0xffffffffL) / (b & 0xffffffffL) & 0xffffffffL;
        // The numerator grows while the guess is too small. Once it is too large, the denominator
        // grows and the numerator becomes round(value * b). Example: 2.5 goes 1/1, 2/1, 3/1, then
        // 5/2. NaN never enters the loop and returns 1/1.
        while (MathUtils.abs(tmp - value) > tolerance) {
            if (tmp < value) {
                ++a;
            } else {
                ++b;
                a = (long) Operators.castToLong(Double.valueOf(MathUtils.round((double) value * (double) (b & 0xffffffffL))), 14);
            }
            tmp = ((double) (a & 0xffffffffL) / (double) (b & 0xffffffffL));
        }
        return new Rational(a, b);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @return Returns the Rational object.
     */
    public static Rational approximate(double value) {
        return approximate(value, DEFAULT_TOLERANCE);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @param tolerance The tolerance property.
     * @return Returns the Rational object.
     */
    public static Rational approximate(float value, double tolerance) {
        // Same search as the double overload, but value * b is a float product, so rounding
        // happens at float precision.
        long a = 1;
        long b = 1;
        double tmp = (a & 0xffffffffL) / (b & 0xffffffffL) & 0xffffffffL;
        while (MathUtils.abs(tmp - value) > tolerance) {
            if (tmp < value) {
                ++a;
            } else {
                ++b;
                a = (long) Operators.castToLong(Double.valueOf(MathUtils.round(value * (b & 0xffffffffL))), 14);
            }
            tmp = ((double) (a & 0xffffffffL) / (double) (b & 0xffffffffL));
        }
        return new Rational(a, b);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @return Returns the Rational object.
     */
    public static Rational approximate(float value) {
        return approximate(value, DEFAULT_TOLERANCE);
    }

    /**
     * Gets the correct string representation of this object.
     * 
     * @return Returns the string representation of this object.
     */
    @Override
    public String toString() {
        return Strings.concat(new Object[]{
            DoubleFormatter.format(this.toDouble(), "F2"),
            " (",
            LongFormatter.format(this.numerator),
            "/",
            LongFormatter.format(this.denominator),
            Character.valueOf(')')});
    }

    /**
     * Rational equality.
     * 
     * @param rat1 The rational number 1.
     * @param rat2 The rational number 2.
     * @return Returns true if both rational numbers are equal otherwise false.
     */
    public static boolean equal(Rational rat1, Rational rat2) {
        // Two nulls are equal and one null is unequal. Fields are compared raw, so 1/2 and 2/4
        // differ.
        if (ObjectUtils.referenceEquals(rat1, null)
            || ObjectUtils.referenceEquals(rat2, null)) {
            return ObjectUtils.referenceEquals(rat1, null)
                && ObjectUtils.referenceEquals(rat2, null);
        }
        return (Operators.castToLong(Long.valueOf(rat1.numerator), 10) == Operators.castToLong(Long.valueOf(rat2.numerator), 10))
            && (Operators.castToLong(Long.valueOf(rat1.denominator), 10) == Operators.castToLong(Long.valueOf(rat2.denominator), 10));
    }

    /**
     * Rational inequality.
     * 
     * @param rat1 The rational numer 1.
     * @param rat2 The rational number 2.
     * @return Returns true if both rational numbers are not equal otherwise false.
     */
    public static boolean notEqual(Rational rat1, Rational rat2) {
        return !equal(rat1, rat2);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * 
     * @param obj The object to compare with the current object.
     * @return Returns true if the specified object is equal to the current object otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        return equal(this, Operators.as(obj, Rational.class));
    }

    /**
     * Serves as a hash function for a particular type.
     * 
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equal, so equal values hash alike.
        return Operators.castToInt(Long.valueOf(Operators.castToLong(Long.valueOf(this.numerator), 10)
                ^ Operators.castToLong(Long.valueOf(this.denominator), 10)), 10);
    }
}
