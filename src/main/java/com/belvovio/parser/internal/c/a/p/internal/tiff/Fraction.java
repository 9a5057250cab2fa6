package com.belvovio.parser.internal.c.a.p.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents the Fraction.
 */
public class Fraction {
    /**
     * Default tolerance used for approximation.
     */
    public static final double TOLERANCE = 0.000001;
    private int denominator;
    private int numerator;

    /**
     * Initializes a new instance of the Fraction class.
     */
    public Fraction() {

    }

    /**
     * Initializes a new instance of the Fraction class.
     *
     * @param numerator The numerator.
     */
    public Fraction(int numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the Fraction class.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator of the Fraction.
     *
     * @return The denominator.
     */
    public int getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator of the Fraction.
     *
     * @return The Numerator.
     */
    public int getNumerator() {
        return numerator;
    }

    /**
     * Converts Fraction to Float.
     *
     * @return The System.float.
     */
    public float toFloat() {
        // The denominator is not checked, so a zero denominator gives infinity or NaN rather than
        // an exception.
        return (TypeHelper.toFloatScaled(this.numerator, 9) / this.denominator);
    }

    /**
     * Converts Fraction to Double.
     *
     * @return The System.Double.
     */
    public double toDouble() {
        return (TypeHelper.toDoubleScaled(this.numerator, 9) / this.denominator);
    }

    /**
     * Approximates a value by a fraction, stepping the numerator up while below the value
     * and otherwise increasing the denominator and rounding the numerator.
     *
     * @param value     The System.Double value.
     * @param tolerance The System.Double tolerance value.
     * @return The approximating fraction.
     */
    public static Fraction approximate(double value, double tolerance) {
        // There is no iteration limit, so the loop ends only once the value is matched within the
        // tolerance.
        int numerator = 1;
        int denominator = 1;
        // The first value is integer division of 1 by 1, so the search always starts at 1/1 and
        // moves from there.
        for (double current = numerator / denominator; MathHelper.abs(current - value) > tolerance; current = numerator
                / TypeHelper.toDoubleScaled(denominator, 9)) {
            // Below the target the numerator climbs one step at a time; at or above it the
            // denominator grows and the numerator is reset to the nearest multiple, e.g. 0.5 goes
            // 1/1, then 2/2 rounded to 1/2.
            if (current < value) {
                numerator++;
            } else {
                denominator++;
                // The numerator is recomputed from the rounded product instead of kept, so each
                // new denominator starts at its best guess.
                numerator = TypeHelper.toIntScaled(MathHelper.round(value * denominator), 14);
            }
        }

        return new Fraction(numerator, denominator);
    }

    /**
     * Approximates a value by a fraction using the default tolerance.
     *
     * @param value The System.Double value.
     * @return The approximating fraction.
     */
    public static Fraction approximate(double value) {
        return approximate(value, TOLERANCE);
    }

    /**
     * Approximates a value by a fraction, stepping the numerator up while below the value
     * and otherwise increasing the denominator and rounding the numerator.
     *
     * @param value     The System.float value.
     * @param tolerance The System.Double tolerance value.
     * @return The approximating fraction.
     */
    public static Fraction approximate(float value, double tolerance) {
        // Same search as the double overload; the float is widened to double in each comparison,
        // so the tolerance applies to the widened value.
        int numerator = 1;
        int denominator = 1;
        for (double current = numerator / denominator; MathHelper.abs(current - value) > tolerance; current = numerator
                / TypeHelper.toDoubleScaled(denominator, 9)) {
            if (current < value) {
                numerator++;
            } else {
                denominator++;
                numerator = TypeHelper.toIntScaled(MathHelper.round(value * denominator), 14);
            }
        }

        return new Fraction(numerator, denominator);
    }

    /**
     * Approximates a value by a fraction using the default tolerance.
     *
     * @param value The System.float value.
     * @return The approximating fraction.
     */
    public static Fraction approximate(float value) {
        return approximate(value, TOLERANCE);
    }

    /**
     * Returns a System.String that represents this instance.
     *
     * @return A System.String that represents this instance.
     */
    @Override
    public String toString() {
        // The text shows the value to two decimals followed by the raw terms, e.g. 0.50 (1/2).
        return StringHelper.concat(new Object[]{DoubleParser.format(toDouble(), "F2"), " (", IntParser.toString(numerator), "/", IntParser.toString(denominator),
                TypeHelper.asObject(Character.valueOf(')'))});
    }

    /**
     * Is first Fraction equal second Fraction.
     *
     * @param a The first Fraction.
     * @param b The second Fraction.
     * @return The is equal fractions
     */
    public static boolean areEqual(Fraction a, Fraction b) {
        // Two null references count as equal, and a null never equals a non-null fraction.
        if (!ObjectHelper.referenceEquals(a, null) && !ObjectHelper.referenceEquals(b, null))
            return a.numerator == b.numerator && a.denominator == b.denominator;
        else return ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null);
    }

    /**
     * Is first Fraction not equal second Fraction.
     *
     * @param a The first Fraction.
     * @param b The second Fraction.
     * @return Whether the fractions differ
     */
    public static boolean notEqual(Fraction a, Fraction b) {
        return !(areEqual(a, b));
    }

    /**
     * Checks whether a fraction is equals to the current instance of fraction.
     *
     * @param obj instance of fraction to compare with
     * @return boolean value whether the fractions are equal
     */
    @Override
    public boolean equals(Object obj) {
        // Equality goes through areEqual, so it matches the static comparison including its null
        // rules.
        return areEqual(this, TypeHelper.castTo(obj, Fraction.class));
    }

    /**
     * Generates hashcode of the current fraction instance.
     *
     * @return The hash code for a Fraction.
     */
    @Override
    public int hashCode() {
        // Swapping numerator and denominator gives the same hash, so 2/3 and 3/2 collide, which is
        // allowed because equal fractions still hash alike.
        return numerator ^ denominator;
    }
}
