/*
 * Declares dot product, inverse mean squared norm and scaled-add operations on double arrays.
 */
package com.belvovio.parser.internal.media.imaging.core.internal.math;

public interface VectorOps
{
    double dot(double[] a, double[] bases);

    double inverseSumOfSquares(double[][] v);

    void addScaled(double alpha, double[] bases, double[] result);
}
