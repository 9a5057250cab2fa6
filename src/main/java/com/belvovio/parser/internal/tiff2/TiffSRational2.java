package com.belvovio.parser.internal.tiff2;

import com.belvovio.parser.internal.core.graphics.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.DoubleFormatter;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.IntFormatter;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.MathUtils;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.core.graphics.imaging.internal.runtime.Strings;

/**
 * <p>
 * Represents in TIFF file a signed rational value. Rational is combination of
 * 4 bytes of numerator and 4 bytes of denominator. The first 4 bytes is the numerator and the second 4 bytes is the denominator.
 * 
 */
public class TiffSRational2 {

    /// <summary>
    /// The default approximation tolerance.
    /// </summary>
    public static final double DEFAULT_TOLERANCE = 0.000001;

    /// <summary>
    /// The denominator of rational.
    /// </summary>
    private int denominator;

    /// <summary>
    /// The numerator of rational.
    /// </summary>
    private int numerator;

    /**
     * Initializes a new instance of the {@code TiffSRational2} class.
     */
    public TiffSRational2() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSRational2"/> class.
    /// </summary>
    /// <param name="numerator">The numerator.</param>
    public TiffSRational2(int numerator) {
        this.numerator = numerator;
        denominator = 1;
    }

    /**
     * Initializes a new instance of the {@code TiffSRational2}
     * class.
     * 
     * @param numerator   The numerator.
     * @param denominator   The denominator.
     */
    public TiffSRational2(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     * 
     * @return Returns the denominator.
     */
    public int getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator.
     * 
     * @return Returns the numerator.
     */
    public int getNumerator() {
        return numerator;
    }

    /**
     * Converts to float.
     * 
     * @return Returns float numeric value.
     */
    public float toFloat() {
        // Signed division with no masking, so negative parts keep their sign. A zero denominator
        // gives infinity or NaN.
        return (float)numerator / denominator;
    }

    /**
     * Converts to double.
     * 
     * @return Returns double numeric value.
     */
    public double toDouble() {
        return (double)numerator / denominator;
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value   The value.
     * @param tolerance   The tolerance property.
     * @return Returns the TiffSRational2 object.
     */
    public static TiffSRational2 approximate(double value, double tolerance) {
        int a = 1;
        int b = 1;
        // Integer 1 / 1, so the search starts at exactly 1.0.
        double tmp = (a / b);
        // Works for negative values too. Example: -0.5 moves from 1/1 to b = 2, a = round(-1.0) =
        // -1, giving -1/2. Results are not reduced, so -2 ends as -4/2.
        while (MathUtils.abs(tmp - value) > tolerance) {
            if (tmp < value) {
                ++a;
            }
            else {
                ++b;
                // round(value * b) is cast to int, so a value times a large denominator must fit
                // in 32 bits.
                a = Operators.castToInt(Double.valueOf(MathUtils.round(value * b)), 14);
            }
            tmp = ((double)a / b);
        }
        return new TiffSRational2(a, b);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @return Returns the TiffSRational2 object.
     */
    public static TiffSRational2 approximate(double value) {
        return approximate(value, DEFAULT_TOLERANCE);

    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value   The value.
     * @param tolerance   The tolerance property.
     * @return Returns the TiffSRational2 object.
     */
    public static TiffSRational2 approximate(float value, double tolerance) {
        int a = 1;
        int b = 1;
        double tmp = (a / b);
        while (MathUtils.abs(tmp - value) > tolerance) {
            if (tmp < value) {
                ++a;
            }
            else {
                ++b;
                // value * b is a float product here, so the numerator is rounded at float
                // precision.
                a = Operators.castToInt(Double.valueOf(MathUtils.round(value * b)), 14);
            }
            tmp = ((double)a / b);
        }
        return new TiffSRational2(a, b);
    }

    /**
     * Approximates the specified value with a given accuracy.
     * 
     * @param value The value.
     * @return Returns the TiffSRational2 object.
     */
    public static TiffSRational2 approximate(float value) {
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
            IntFormatter.format(this.numerator),
            "/",
            IntFormatter.format(this.denominator),
            Character.valueOf(')')});
    }

    /**
     * Rational equality.
     * 
     * @param rat1   The rational number 1.
     * @param rat2   The rational number 2.
     * @return Returns true if both rational numbers are equal otherwise false.
     */
    public static boolean equal(TiffSRational2 rat1, TiffSRational2 rat2) {
        if (ObjectUtils.referenceEquals(rat1, null)
            || ObjectUtils.referenceEquals(rat2, null)) {
            return ObjectUtils.referenceEquals(rat1, null)
                && ObjectUtils.referenceEquals(rat2, null);
        }
        // Fields are compared as stored, so 1/2 and 2/4 are not equal; two nulls are equal.
        return rat1.numerator == rat2.numerator
            && rat1.denominator == rat2.denominator;
    }

    /**
     * Rational inequality.
     * 
     * @param rat1   The rational numer 1.
     * @param rat2   The rational number 2.
     * @return Returns true if both rational numbers are not equal otherwise false.
     */
    public static boolean notEqual(TiffSRational2 rat1, TiffSRational2 rat2) {
        return !equal(rat1, rat2);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * 
     * @param obj   The object to compare with the current object.
     * @return Returns true if the specified object is equal to the current object otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        return equal(this, Operators.as(obj, TiffSRational2.class));
    }

    /**
     * Serves as a hash function for a particular type.
     * 
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Built from the same fields equal compares, so equal values hash alike.
        return this.numerator ^ this.denominator;
    }
}
