/*
 * Fits linear least squares by the normal equations, returning inverse(xt*x)*xt*y built from
 * Matrix2 operations.
 */
package com.belvovio.parser.internal.matrix;

/**
 * Linear regression
 */
public class LeastSquares {

    public static double[][] regress(double[][] x, double[][] y) {
        double[][] xt = Matrix2.transpose(x);
        return Matrix2.multiply(Matrix2.multiply(Matrix2.inverse(Matrix2.multiply(xt, x)), xt), y);
    }

}
