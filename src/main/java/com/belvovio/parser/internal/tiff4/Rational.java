package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

/**
 * Represents rational number, expressed as a fraction with common 32-bit
 * integer numerator and denominator.
 */
public class Rational {

    /**
     * Initializes a new instance of the {@link Rational} class.
     */
    public Rational() {
        _numerator = 0;
        _denominator = 0;
    }

    /**
     * Initializes a new instance of the {@link Rational} class based on
     * specified numerator.
     *
     * @param numerator The numerator value (denominator is set to 1)
     */
    public Rational(long numerator) {
        _numerator = numerator;
        _denominator = 1;
    }

    /**
     * Initializes a new instance of the {@link Rational} class based on
     * component parts of the rational number.
     *
     * @param numerator The numerator value.
     * @param denominator The denominator value.
     */
    public Rational(long numerator, long denominator) {
        _numerator = numerator;
        _denominator = denominator;
    }

    /**
     * Private field storing the denominator component of internal a rational
     * value.
     */
    private long _denominator;

    /**
     * Gets the denominator component of internal a rational value.
     *
     * @return The denominator component of internal a rational value.
     */
    public final long getDenominator() {
        return _denominator;
    }

    /**
     * Private field storing the numerator component of internal value.
     */
    private long _numerator;

    /**
     * Gets the numerator component of internal value.
     *
     * @return the numerator component of internal value.
     */
    public final long getNumerator() {
        return _numerator;
    }

    /**
     * Returns a {@code float} that is represented by the current
     * {@link Rational} value.
     *
     * @return A {@code float} that is represented by the current
     * {@link Rational} value.
     */
    public final float toFloat() {
        // Both parts are read as unsigned 32-bit, so a numerator of -1 gives 4294967295. A zero
        // denominator gives infinity or NaN, not an exception.
        return (float) (_numerator & 0xFFFFFFFFL) / (_denominator & 0xFFFFFFFFL);
    }

    /**
     * Returns a {@link Double} that is represented by the current
     * {@link Rational} value.
     *
     * @return A {@link Double} that is represented by the current
     * {@link Rational} value.
     */
    public final double toDouble() {
        // Same unsigned 32-bit reading as toFloat, with double precision; 1/3 gives 0.333...
        return ((double) (_numerator & 0xFFFFFFFFL)) / (_denominator & 0xFFFFFFFFL);
    }

    /**
     * Returns a string representation of the current {@link Rational} value.
     *
     * @return A string representation of the current {@link Rational} value.
     */
    @Override
    public String toString() {
        // Shows the value to two decimals, then the raw fraction: 1/3 gives "0.33 (1/3)".
        return StringHelper.concat(new Object[]{DoubleHelper.toString(this.toDouble(), "F2"), " (",
                UInt32Helper.toString(_numerator), "/", UInt32Helper.toString(_denominator), ')'});
    }

    /**
     * Indicates whether the current object is equal to another object of same
     * type.
     *
     * @param first The first value to be compared to equality.
     * @param second The second value to be compared to equality.
     * @return true if the current object is equal to the other parameter
     * otherwise, false.
     */
    public static boolean areEqual(Rational first, Rational second) {
        // Check if values are either both null or same reference.
        if ((ObjectUtils.isSameReference(first, null)) || (ObjectUtils.isSameReference(second, null))) {
            // Equal when both are null; unequal when only one is.
            return (ObjectUtils.isSameReference(first, null) && ObjectUtils.isSameReference(second, null));
        }

        // Compares the stored parts directly without reducing, so 1/2 and 2/4 are not equal.
        return ((first._numerator == second._numerator) && (first._denominator == second._denominator));
    }

    /**
     * Returns a value that indicates whether current instance is equal to a
     * specified {@link Object} value.
     *
     * @param obj The {@link Object} value to compare to current instance.
     * @return true if {@code obj} has the same value as current instance; else
     * otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Cast result passed straight to areEqual; a null obj compares equal only when this is
        // null, which cannot happen here.
        return areEqual(this, ObjectCasts.castTo((obj), Rational.class));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A hash code for the current {@link Rational} value.
     */
    @Override
    public int hashCode() {
        // Uses both parts' bits, consistent with equals, which compares the same two fields.
        return (int) (this._numerator ^ this._denominator);
    }
}
