/*
 * Uses the same fraction model as the int version but with long fields, and builds one from a
 * double or float by the same upward search until the quotient is within a tolerance of the
 * target. Pairs are kept unreduced. equals compares the raw fields, while hashCode masks each
 * field to its low 32 bits.
 */
package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.DoubleChecks;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.MathUtils;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.UInt32Formatter;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.conversion.NumberConverter;

public class LongRational {
    /**
     * Default tolerance for the one-argument factories; a fraction within 1e-6 of the target is
     * accepted.
     */
    public static final double DEFAULT_TOLERANCE = 1E-6;

    /**
     * Both fields stay 0 under the no-argument constructor, so the value getters return NaN until
     * a real pair is supplied.
     */
    private long denominator;
    private long numerator;

    public LongRational() {
    }

    /**
     * A whole number is stored over a denominator of 1, so 7 becomes 7/1 with double value 7.0.
     */
    public LongRational(long numerator) {
        this.numerator = numerator;
        this.denominator = (long) 1;
    }

    public LongRational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Below the target the numerator grows by one. Otherwise the denominator grows by one and the
     * numerator becomes the nearest whole number to value*denominator. Example for 0.6: 1/1, 1/2,
     * 2/2, 2/3, 2/4, 3/4, 3/5, and 3/5 is returned because it matches within tolerance.
     */
    public static LongRational fromDouble(double value, double tolerance) {
        // Initialize the results.
        long numerator = 1;
        long denominator = 1;
        // Masking to the low 32 bits leaves 1 unchanged, so the search starts at 1.0; later
        // quotients use the plain long values.
        double current = (double) (numerator & 4294967295L) / (denominator & 4294967295L);

        // Loop until precision is satisfied.
        while (MathUtils.abs((double) (current - value)) > tolerance) {
            // Check if we are too small or too large.
            if (current < value) {
                // Increment the numerator.
                numerator += 1;
            } else {
                // Increment the denominator.
                denominator += 1;

                // Moving the numerator to the rounded scaled target puts each step at the closest
                // fraction for the new denominator.
                numerator = NumberConverter.roundToLong(value * denominator);
            }

            // Update the current value.
            current = (double) numerator / denominator;
        }

        // The pair is returned as found, not divided by any common factor.
        return new LongRational(numerator, denominator);
    }

    public static LongRational fromDouble(double value) {
        return fromDouble(value, DEFAULT_TOLERANCE);
    }

    /**
     * Mirrors fromDouble, except that value*denominator here is a float product (the long is
     * promoted to float) before rounding.
     */
    public static LongRational fromFloat(float value, double tolerance) {
        // Initialize the results.
        long numerator = 1;
        long denominator = 1;
        double current = (double) (numerator & 4294967295L) / (denominator & 4294967295L);

        // Loop until precision is satisfied.
        while (MathUtils.abs((double) (current - value)) > tolerance) {
            // Check if we are too small or too large.
            if (current < value) {
                // Increment the numerator.
                numerator += 1;
            } else {
                // Increment the denominator.
                denominator += 1;

                numerator = NumberConverter.round(value * denominator);
            }

            // Update the current value.
            current = (double) numerator / denominator;
        }

        return new LongRational(numerator, denominator);
    }

    public static LongRational fromFloat(float value) {
        return fromFloat(value, DEFAULT_TOLERANCE);
    }


    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    /**
     * The long denominator is promoted to float, so this is a floating division and a zero
     * denominator gives infinity or NaN rather than an exception.
     */
    public float getFloatValue() {
        return (float) this.numerator / this.denominator;
    }

    public double getDoubleValue() {
        return (double) this.numerator / this.denominator;
    }


    /**
     * The F2-formatted value comes first, then numerator and denominator, each rendered through
     * UInt32Formatter.
     */
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleChecks.format(getDoubleValue(), "F2"), " (",
                UInt32Formatter.toString(this.numerator), "/", UInt32Formatter.toString(this.denominator), ')'});
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        LongRational second = obj instanceof LongRational ? (LongRational) obj : null;
        if (second == null) {
            return false;
        }

        // This compares raw fields, so 3/5 and 6/10 are unequal despite equal values.
        return second.numerator == this.numerator && second.denominator == this.denominator;
    }

    /**
     * Only the low 32 bits of each field enter the hash, so pairs differing only in higher bits
     * collide; equal pairs still hash alike.
     */
    public int hashCode() {
        return (int) ((numerator & 4294967295L) ^ (denominator & 4294967295L));
    }
}
