/*
 * Solves a square linear system in place by Gauss-Jordan elimination with partial pivoting;
 * callers fill matrix and rhs, call solve, then read the solution from rhs.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.errors.SingularMatrixException;
import java.security.InvalidParameterException;

public final class LinearSystemSolver {
    public double[][] matrix;
    public double[] rhs;

    /**
     * Pivots smaller than this in absolute value are treated as zero, marking the matrix singular.
     */
    static final double EPSILON = 1e-6;

    /**
     * Zero is accepted and gives an empty system that solve leaves untouched.
     */
    public LinearSystemSolver(int number) {
        if (number < 0)
            throw new InvalidParameterException("number must be greater than zero");

        matrix = new double[number][];
        for (int index = 0; index < number; ++index)
            matrix[index] = new double[number];
        rhs = new double[number];
    }

    public void solve() throws SingularMatrixException {
        int N = matrix.length;

        for (int k = 0; k < N; k++) {
            int r = k;
            double max = Math.abs(matrix[k][k]);
            for (int i = k + 1; i < N; i++) {
                if (Math.abs(matrix[i][k]) > max) {
                    max = Math.abs(matrix[i][k]);
                    r = i;
                }
            }
            // Every candidate in column k is below EPSILON, so no usable pivot exists.
            if (max < EPSILON)
                throw new SingularMatrixException();

            swapRows(k, r);

            // Make pivot 1
            for (int j = k + 1; j < N; j++)
                matrix[k][j] = matrix[k][j] / matrix[k][k];
            // The pivot is still unnormalised here; it is set to 1 only afterwards, because it is
            // the divisor for the row and rhs.
            rhs[k] = rhs[k] / matrix[k][k];
            matrix[k][k] = 1;

            // Delete A[i][k] for i > k
            for (int i = k + 1; i < N; i++) {
                double t = matrix[i][k];
                // Starting at k drives matrix[i][k] to exactly zero.
                for (int j = k; j < N; j++)
                    matrix[i][j] -= matrix[k][j] * t;
                rhs[i] -= rhs[k] * t;
            }
        }

        // Delete A[i][k] for i < k
        for (int k = N - 1; k >= 0; k--) {
            // Rows below k are already reduced, so rhs[k] is final; for [[0,2],[1,1]] with rhs
            // [4,3], this step turns [3,2] into the solution [1,2].
            for (int i = k - 1; i >= 0; i--) {
                rhs[i] -= rhs[k] * matrix[i][k];
                matrix[i][k] = 0;
            }
        }

    }

    /**
     * Swaps the row references and the matching rhs entries together, keeping equations aligned.
     */
    void swapRows(int k, int m) {
        double[] t_row = matrix[k];
        double t_value = rhs[k];
        matrix[k] = matrix[m];
        rhs[k] = rhs[m];
        matrix[m] = t_row;
        rhs[m] = t_value;

    }
}
