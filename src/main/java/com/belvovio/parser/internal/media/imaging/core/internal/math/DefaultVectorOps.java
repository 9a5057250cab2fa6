/*
 * Implements VectorOps with plain loops over double arrays.
 */
package com.belvovio.parser.internal.media.imaging.core.internal.math;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.media.imaging.core.internal.system.DoubleHelper;

public class DefaultVectorOps implements VectorOps
{
    @Override
    public double dot(double[] a, double[] bases)
    {
        double sum2 = 0;
        // The loop runs over bases.length, so a needs at least that many entries.
        for (int i = 0; i < bases.length; i++)
        {
            sum2 += a[i] * bases[i];
        }
        return sum2;
    }

    // Returns the number of vectors divided by the sum of their squared norms.
    @Override
    public double inverseSumOfSquares(double[][] v)
    {
        double sum2 = 0;
        for (int i = 0; i < v.length; i++)
        {
            // Each vector's squared norm is its dot product with itself, and a NaN total, which
            // any NaN entry causes, raises ArithmeticOverflowException.
            sum2 += dot(v[i], v[i]);
            if (DoubleHelper.isNaN(sum2))
                throw new ArithmeticOverflowException();
        }

        // An empty array gives 0 / 0, which is NaN, and all-zero vectors give infinity.
        return v.length / sum2;
    }

    @Override
    public void addScaled(double alpha, double[] bases, double[] result)
    {
        // A zero alpha returns early and leaves result unchanged; otherwise alpha 2 with bases {1,
        // 3} turns result {0, 1} into {2, 7}.
        if (alpha == 0)
        {
            return;
        }
        for (int i = 0; i < bases.length; i++)
        {
            result[i] += alpha * bases[i];
        }
    }
}
