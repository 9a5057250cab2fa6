package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.imaging.codecs.core.internal.dct.DctConstants;

/**
 * Represents DCT Coefficients Block.
 */
public class CoefficientBlock
{
    /**
     * Coefficients
     */
    private short[] coefficients = new short[DctConstants.BLOCK_SIZE];

    /**
     * Gets the coefficients.
     *
     * @return Coefficients array.
     */
    public short[] getCoefficients()
    {
        // Returns the backing array itself, so changes through it affect this block.
        return this.coefficients;
    }

    /**
     * Sets the coefficients.
     *
     * @param value Coefficients array.
     */
    public void setCoefficients(short[] value)
    {
        // Stores the array as given; index methods assume it is not null and can hold the indices
        // used.
        this.coefficients = value;
    }

    /**
     * Gets the coefficient by index.
     *
     * @param index Coefficient index.
     * @return Coefficient value.
     */
    public short getCoefficient(int index)
    {
        // Indexes the array directly; out-of-range indices throw ArrayIndexOutOfBoundsException.
        return this.coefficients[index];
    }

    /**
     * Sets the coefficient.
     *
     * @param index Coefficient index.
     * @param value Coefficient value.
     */
    public void setCoefficient(int index, short value)
    {
        this.coefficients[index] = value;
    }
}
