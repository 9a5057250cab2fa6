/*
 * Represents a fraction as two ints and builds one from a double or float by a search that moves
 * numerator and denominator upward until numerator/denominator lies within a tolerance of the
 * target. The pair is stored exactly as given and never reduced. So equals and hashCode work on
 * the raw pair, and the float and double getters divide the fields each time they are called.
 */
package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.DoubleChecks;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.GroupCodeFactory;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.MathUtils;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.conversion.NumberConverter;

/**
 * Largest gap allowed between the target and the fraction found, used by the one-argument
 * factories.
 */
public class IntRational {
    public static final double DEFAULT_TOLERANCE = 1E-6;

    /**
     * The no-argument constructor leaves both fields at 0, so the value getters then divide 0 by 0
     * and return NaN.
     */
    private int denominator = 0;
    private int numerator = 0;

    public IntRational() {
    }

    public IntRational(int numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    public IntRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Starts at 1/1. When the fraction is below the target the numerator goes up by one; otherwise
     * the denominator goes up and the numerator is reset to the nearest integer to
     * value*denominator. Example for 0.4: 1/1, 1/2, 1/3, 2/3, 2/4, 2/5, which equals 0.4, and 2/5
     * is returned.
     */
    public static IntRational fromDouble(double value, double tolerance) {
        // Initialize the results.
        int numerator = 1;
        int denominator = 1;
        double current = (double) numerator / denominator;

        // Loop until precision is satisfied.
        while (MathUtils.abs(current - value) > tolerance) {
            // Check if we are too small or too large.
            if (current < value) {
                // Increment the numerator.
                numerator += 1;
            } else {
                // Increment the denominator.
                denominator += 1;

                // Rescaling the numerator after each denominator step jumps straight to the
                // closest fraction with that denominator, instead of stepping the numerator down
                // one at a time.
                numerator = NumberConverter.round(value * denominator);
            }

            // Update the current value.
            current = (double) numerator / denominator;
        }

        return new IntRational(numerator, denominator);
    }

    public static IntRational fromDouble(double value) {
        return fromDouble(value, DEFAULT_TOLERANCE);
    }

    /**
     * Same search as fromDouble, but value*denominator is a float product before rounding, while
     * the distance check widens value to double.
     */
    public static IntRational fromFloat(float value, double tolerance) {
        // Initialize the results.
        int numerator = 1;
        int denominator = 1;
        double current = (double) numerator / denominator;

        // Loop until precision is satisfied.
        while (MathUtils.abs(current - value) > tolerance) {
            // Check if we are too small or too large.
            if (current < value) {
                // Increment the numerator.
                numerator += 1;
            } else {
                // Increment the denominator.
                denominator += 1;

                numerator = NumberConverter.roundToInt(value * denominator);
            }

            // Update the current value.
            current = (double) numerator / denominator;
        }

        return new IntRational(numerator, denominator);
    }

    public static IntRational fromFloat(float value) {
        return fromFloat(value, DEFAULT_TOLERANCE);
    }


    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    /**
     * Casting the numerator first makes this a floating division, so 1/2 gives 0.5 rather than
     * integer 0.
     */
    public float getFloatValue() {
        return (float) this.numerator / this.denominator;
    }

    public double getDoubleValue() {
        return (double) this.numerator / this.denominator;
    }


    /**
     * Renders the double value with the F2 pattern, then the raw numerator and denominator in
     * parentheses with a slash between them.
     */
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleChecks.format(getDoubleValue(), "F2"), " (",
                GroupCodeFactory.toString(this.numerator), "/", GroupCodeFactory.toString(this.denominator), ')'});
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        IntRational second = obj instanceof IntRational ? (IntRational) obj : null;
        if (second == null) {
            return false;
        }

        // The fields are compared directly, so 1/2 and 2/4 are not equal although their values
        // match. A null or non-IntRational argument already returned false above.
        return second.numerator == this.numerator && second.denominator == this.denominator;
    }

    /**
     * XOR of the two fields; equal objects share both fields and so get the same hash.
     */
    public int hashCode() {
        return this.numerator ^ this.denominator;
    }
}
