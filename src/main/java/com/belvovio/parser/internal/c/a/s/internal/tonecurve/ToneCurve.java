package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.components.ported.shared.dotnet.System.MathHelper;

/// <summary>
/// Base class for one-dimensional lookup table conversions
/// Used in V2 profiles for input matrix-shaper modelling, and on all v4 algorithms
/// </summary>
abstract class ToneCurve extends ColorTag
{
    protected float[] table = null;

    /// <summary>
    /// Hook for subclasses to precompute their data; does nothing by default
    /// </summary>
    public void prepare()
    {
    }

    /// <summary>
    /// The tone curve is actually a 1-dim float to float function,
    /// so this interface evaluates the curve
    /// </summary>
    public abstract float evaluate(float v) ;

    /// <summary>
    /// Tone curve inversion. Uses number search for finding the reverse function.
    /// </summary>
    public float invert(float y)
    {
        // Look for matching value. Since it is monotonic, binary search would do
        return searchInverse(y, 0.0f, (float)evaluate(0.0f), 1.0f, (float)evaluate(1.0f));
    }
    /// <summary>
    /// Binary search for finding the inverse value
    /// </summary>
    private float searchInverse(float val2find, float x1, float x1_ret, float x2, float x2_ret)
    {
        // A target at or below f(x1) returns x1, and one at or above f(x2) returns x2.
        if (val2find <= x1_ret) return x1;
        if (val2find >= x2_ret) return x2;

        // Bounds exhausted?
        if ((x2 - x1) <= 0.00001)
        {

            // Halving from width 1 stops at or below 0.00001 after about 17 levels, since 2^-17 is
            // about 0.0000076. Equal distances pick x2.
            float y1 = MathHelper.abs(val2find - x1_ret);
            float y2 = MathHelper.abs(val2find - x2_ret);

            // Return the best of two
            if (y1 < y2)
                return x1;
            else
                return x2;
        }

        // Assumes evaluate rises with x: lower targets search the left half.
        float halfWay = (x1 + x2) / 2.0f;
        float halfWayRet = (float)evaluate(halfWay);

        if (val2find <= halfWayRet)
            return searchInverse(val2find, x1, x1_ret, halfWay, halfWayRet);

        else
            return searchInverse(val2find, halfWay, halfWayRet, x2, x2_ret);

    }

    public abstract boolean isIdentity() ;

    /// <summary>
    /// Read-only access to the Table array
    /// </summary>
    public float[] getTable() {
        return this.table;
    }

    /**
     * Stores the array without copying.
     */
    public void setTable(float[] value) {
        this.table = value;
    }

}
