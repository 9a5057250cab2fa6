package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/// <summary>
/// Represents a 64-bit signed rational, which consists of a numerator and a
/// denominator.
/// </summary>
public class Rational
{
    /**
     * The denominator.
     */
    private long denominator;

    /**
     * The numerator.
     */
    private long numerator;

    /**
     * Initializes a new instance of the {@link Rational} class.
     */
    public Rational()
    {
    }

    /**
     * Initializes a new instance of the {@link Rational} class.
     *
     * @param numerator The numerator.
     */
    public Rational(long numerator)
    {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the {@link Rational} class.
     *
     * @param numerator The numerator.
     * @param denominator The denominator value.
     */
    public Rational(long numerator, long denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     *
     * @return the denominator
     */
    public long getDenominator()
    {
        return this.denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return the numerator
     */
    public long getNumerator()
    {
        return this.numerator;
    }

    /**
     * Returns floating-point representation of the rational
     *
     * @return floating-point number
     */
    public float toFloat()
    {
        // A zero denominator yields infinity or NaN rather than an exception.
        return TypeHelper.toFloat(this.numerator, 10) / TypeHelper.toFloat(this.denominator, 10);
    }

    /**
     * Returns double precision floating-point representation of the rational
     *
     * @return double precision floating-point number
     */
    public double toDouble()
    {
        return TypeHelper.toDouble(this.numerator, 10) / TypeHelper.toDouble(this.denominator, 10);
    }

    @Override
    public String toString()
    {
        // Formats as the value to two decimals then the raw fraction, e.g. 1/2 gives "0.50 (1/2)".
        return StringHelper.concatObjects(new Object[]{DoubleParser.format(this.toDouble(), "F2"), " (", NumberFormatter.formatLong(this.numerator), "/", NumberFormatter.formatLong(this.denominator), TypeHelper.boxChar(')')});
    }

    /**
     * Compares numerator and denominator exactly, so 1/2 and 2/4 differ; two nulls are equal, one
     * null is not.
     */
    public static boolean areEqual(Rational rational1, Rational rational2)
    {
        boolean result;
        if (!ObjectHelper.referenceEquals(rational1, null) && !ObjectHelper.referenceEquals(rational2, null))
        {
            result = TypeHelper.toLong(Long.valueOf(rational1.numerator), 10) == TypeHelper.toLong(Long.valueOf(rational2.numerator), 10) && TypeHelper.toLong(Long.valueOf(rational1.denominator), 10) == TypeHelper.toLong(Long.valueOf(rational2.denominator), 10);
        }
        else
        {
            result = (ObjectHelper.referenceEquals(rational1, null) && ObjectHelper.referenceEquals(rational2, null));
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A non-Rational argument is cast first; equality then relies on that cast giving null.
        return areEqual(this, TypeHelper.cast(obj, Rational.class));
    }

    @Override
    public int hashCode()
    {
        // XOR of the parts keeps hashCode consistent with the exact-field equality.
        return TypeHelper.toInt(Long.valueOf(TypeHelper.toLong(Long.valueOf(numerator), 10) ^ TypeHelper.toLong(Long.valueOf(denominator), 10)), 10);
    }
}
