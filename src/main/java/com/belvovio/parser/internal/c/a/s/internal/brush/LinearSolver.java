/*
 * Solves a square linear system in place by Gauss-Jordan elimination with partial pivoting.
 * Callers fill matrix and rhs after construction, call solve, and read the solution from rhs;
 * matrix is left as the identity.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidMetafileException;

import java.security.InvalidParameterException;

public final class LinearSolver {

    public double matrix[][];
    public double rhs[];

    /**
     * count sets both dimensions; zero gives an empty system, for which solve does nothing.
     */
    public LinearSolver(int count) {
        if (count < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }

        matrix = new double[count][];
        for (int row = 0; row < count; row++) {
            matrix[row] = new double[count];
        }

        rhs = new double[count];
    }

    public void solve() throws InvalidMetafileException {
        int size = matrix.length;

        // Forward pass: for each column, pick the row with the largest absolute entry at or below
        // the diagonal, swap it up, scale it to a leading 1, and subtract it from every row below.
        for (int i = 0; i < size; i++) {
            int maxRow = i;
            double maxElem = Math.abs(matrix[i][i]);

            for (int j = i + 1; j < size; j++) {
                if (Math.abs(matrix[j][i]) > maxElem) {
                    maxElem = Math.abs(matrix[j][i]);
                    maxRow = j;
                }
            }

            // Any pivot under 1e-6 is treated as a singular system.
            if (maxElem < 1e-6) {
                throw new InvalidMetafileException();
            }

            swapRows(i, maxRow);

            for (int j = i + 1; j < size; j++) {
                // The division starts at j = i + 1 so the pivot value stays intact until rhs[i] is
                // divided by it; the diagonal is then set to exactly 1.
                matrix[i][j] /= matrix[i][i];
            }

            rhs[i] /= matrix[i][i];

            matrix[i][i] = 1;

            for (int j = i + 1; j < size; j++) {
                double val = matrix[j][i];

                for (int k = i; k < size; k++) {
                    matrix[j][k] -= matrix[i][k] * val;
                }

                rhs[j] -= rhs[i] * val;
            }
        }

        // Back substitution removes column i from the rows above using the final rhs[i]. For
        // example, rows [1 a | b] and [0 1 | c] turn rhs[0] into b - a*c.
        for (int i = size - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                rhs[j] -= rhs[i] * matrix[j][i];
                matrix[j][i] = 0;
            }
        }
    }

    /**
     * Swaps the row arrays and their right-hand values together; i == j leaves both unchanged.
     */
    void swapRows(int i, int j) // change the order of rows
    {
        double[] temp = matrix[i];
        double rhsTemp = rhs[i];
        matrix[i] = matrix[j];
        rhs[i] = rhs[j];
        matrix[j] = temp;
        rhs[j] = rhsTemp;
    }
}
