package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/// <summary>
/// Represents a 32-bit signed rational, which consists of a numerator and a
/// denominator.
/// </summary>
public class IntRational
{
    /**
     * The denominator.
     */
    private int denominator;

    /**
     * The numerator.
     */
    private int numerator;

    /**
     * Initializes a new instance of the {@link IntRational} class.
     */
    public IntRational()
    {
    }

    /**
     * Initializes a new instance of the {@link IntRational} class.
     *
     * @param numerator The numerator.
     * @param denominator The denominator value.
     */
    public IntRational(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     *
     * @return the denominator
     */
    public int getDenominator()
    {
        return this.denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return the numerator
     */
    public int getNumerator()
    {
        return this.numerator;
    }

    /**
     * Returns double precision floating-point representation of the rational
     *
     * @return double precision floating-point number
     */
    public double toDouble()
    {
        // Numerator is widened to double first, so integer division never truncates; a zero
        // denominator gives infinity or NaN.
        return TypeHelper.toDouble(this.numerator, 9) / this.denominator;
    }

    @Override
    public String toString()
    {
        return StringHelper.concatObjects(new Object[]{DoubleParser.format(this.toDouble(), "F2"), " (", IntConverter.formatInt(this.numerator), "/", IntConverter.formatInt(this.denominator), TypeHelper.boxChar(')')});
    }

    /**
     * Exact field comparison, so 1/2 and 2/4 differ; two nulls are equal.
     */
    public static boolean areEqual(IntRational rational1, IntRational rational2)
    {
        boolean result;
        if (!ObjectHelper.referenceEquals(rational1, null) && !ObjectHelper.referenceEquals(rational2, null))
        {
            result = rational1.numerator == rational2.numerator && rational1.denominator == rational2.denominator;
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
        return areEqual(this, TypeHelper.cast(obj, IntRational.class));
    }

    @Override
    public int hashCode()
    {
        // XOR matches the exact-field equality, e.g. 3/5 hashes to 6.
        return (numerator ^ denominator);
    }
}
