/*
 * Static dense-matrix arithmetic on double[][] arrays: add, subtract, multiply, transpose,
 * determinant and inverse. Each public method first measures its inputs through sizeOf, which
 * yields last indices rather than counts, so loops run with <= and outputs are allocated with +1.
 * A RuntimeException while measuring or copying, such as a null matrix or an empty outer array,
 * becomes ArgumentNullException2. inverse calls determinant first to reject singular input, and
 * LeastSquares chains transpose, multiply and inverse.
 */
package com.belvovio.parser.internal.matrix;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * A class that manipulates and calculates on matrices
 */
public class Matrix2 {

    /**
     * Pivot threshold for inverse: a diagonal entry whose absolute value is below this is treated
     * as zero and repaired by adding another column.
     */
    private final static double EPSILON = 1e-10;

    private static int leadingIndex(double[] data) {
        return ArrayUtils.wrap(data).getLowerBound(0);
    }

    /**
     * The dimension of the matrix
     */
    private static Size2 sizeOf(double[][] source) {
        Size2 size = new Size2();
        // Stores last indices, not counts: a 3x2 matrix gives rows 2 and columns 1. Columns are
        // measured on row 0 only, and an empty outer array fails here on source[0].
        size.rows = source.length - 1;
        size.columns = source[0].length - 1;
        return size;
    }

    /**
     * Add two matrices
     */
    public static double[][] add(double[][] m1, double[][] m2) {
        int rows, columns, rows2, columns2;
        try {
            Size2 size1 = sizeOf(m1);
            rows = size1.rows;
            columns = size1.columns;

            Size2 size2 = sizeOf(m2);
            rows2 = size2.rows;
            columns2 = size2.columns;
        } catch (RuntimeException e) {
            // Any failure while sizing either matrix, including a null argument or a zero-length
            // outer array, is reported as a null-argument error.
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }
        if (rows != rows2 || columns != columns2)
            throw new ArgumentOutOfRangeException2("Dimension of the two matrices not suitable for this operation !");
        double[][] output = new double[rows + 1][columns + 1];
        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                output[i][j] = m1[i][j] + m2[i][j];
            }
        }

        return output;
    }

    /**
     * Subtract two matrices
     */
    public static double[][] subtract(double[][] m1, double[][] m2) {
        int rows, columns, rows2, columns2;
        try {
            Size2 size1 = sizeOf(m1);
            rows = size1.rows;
            columns = size1.columns;

            Size2 size2 = sizeOf(m2);
            rows2 = size2.rows;
            columns2 = size2.columns;
        } catch (RuntimeException e) {
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }
        if (rows != rows2 || columns != columns2)
            throw new ArgumentOutOfRangeException2("Dimension of the two matrices not suitable for this operation !");
        double[][] output = new double[rows + 1][columns + 1];

        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                output[i][j] = m1[i][j] - m2[i][j];
            }
        }
        return output;
    }

    /**
     * Multiply two matrices
     */
    public static double[][] multiply(double[][] m1, double[][] m2) {
        int rows1, columns1, rows2, columns2;
        // Running sum for one output cell; it is reset to 0.0 after each cell is stored so one sum
        // does not carry into the next cell.
        double temp = 0.0;
        try {
            Size2 size1 = sizeOf(m1);
            rows1 = size1.rows;
            columns1 = size1.columns;

            Size2 size2 = sizeOf(m2);
            rows2 = size2.rows;
            columns2 = size2.columns;
        } catch (RuntimeException e) {
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }
        // Inner dimensions must agree: the last column index of m1 must equal the last row index
        // of m2.
        if (columns1 != rows2)
            throw new ArgumentOutOfRangeException2("Dimension of the two matrices not suitable for this operation !");
        // Output is m1's rows by m2's columns; for a 2x3 times 3x4 product rows1 is 1 and columns2
        // is 3, giving new double[2][4].
        double[][] output = new double[rows1 + 1][columns2 + 1];

        for (int i = 0; i <= rows1; i++) {
            for (int j = 0; j <= columns2; j++) {
                for (int k = 0; k <= columns1; k++) {
                    temp += m1[i][k] * m2[k][j];
                }
                output[i][j] = temp;
                temp = 0.0;
            }
        }

        return output;
    }

    /**
     * Calculate the determinant of matrix
     */
    public static double determinant(double[][] value) {
        double determinantValue;
        int rows, columns;
        double[][] temp;
        int j;
        try {
            // Rows are cloned so elimination works on a copy and the caller's matrix is left
            // unchanged.
            temp = new double[value.length][];
            for (int r = 0; r < temp.length; r++) {
                temp[r] = value[r].clone();
            }
            Size2 size = sizeOf(value);
            rows = size.rows;
            columns = size.columns;
        } catch (RuntimeException e) {
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }
        if (rows != columns)
            throw new ArgumentException2("To do this operation, matrix must be a square matrix !");

        // Gaussian elimination: the determinant is the product of the pivots, with the sign
        // flipped on each column swap. For [[0,2],[3,4]] the zero pivot swaps columns to
        // [[2,0],[4,3]], the sign becomes -1, and pivots 2 then 3 give -6.
        j = rows;
        determinantValue = 1;
        for (int i = 0; i <= j; i++) {
            // zero pivot: find a non-zero entry further along the row and swap the columns
            if (temp[i][i] == 0) {
                int k = i;
                while (k < j && temp[i][k] == 0) k++;
                // The scan stops at column j, so this checks the last candidate; a row with no
                // nonzero entry from column i onward makes the determinant 0.
                if (temp[i][k] == 0) {
                    return 0;
                }
                // Only rows i to j are swapped, since earlier rows are no longer read.
                for (int d = i; d <= j; d++) {
                    double tempValue = temp[d][k];
                    temp[d][k] = temp[d][i];
                    temp[d][i] = tempValue;
                }
                determinantValue = -determinantValue;
            }
            double pivot = temp[i][i];
            determinantValue = determinantValue * pivot;
            if (i < j) {
                for (int row = i + 1; row <= j; row++) {
                    // Only columns right of the pivot are updated; entries in column i below the
                    // pivot are left as they are because later steps never read them.
                    for (int col = i + 1; col <= j; col++) {
                        // eliminate below the pivot
                        temp[row][col] = temp[row][col] - temp[row][i] * (temp[i][col] / pivot);
                    }
                }
            }
        }

        return determinantValue;
    }

    /**
     * Holds last indices as produced by sizeOf, not row and column counts.
     */
    private static class Size2 {
        public int rows = 0;
        public int columns = 0;
    }

    /**
     * Get inverses of matrices
     */
    public static double[][] inverse(double[][] m1) {
        int rows;
        int columns;
        double divisor;
        int i, j, k;
        double[][] a1;
        // checking for valid matrix
        try {
            Size2 size = sizeOf(m1);
            rows = size.rows;
            columns = size.columns;
            // The working copy a1 is eliminated in place, so the caller's m1 is not modified; each
            // row keeps its own source length.
            a1 = new double[m1.length][];
            for (i = 0; i < a1.length; i++) {
                a1[i] = new double[m1[i].length];
                System.arraycopy(m1[i], 0, a1[i], 0, a1[i].length);
            }

        } catch (RuntimeException e) {
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }
        if (rows != columns)
            throw new ArgumentException2("To do this operation, matrix must be a square matrix !");

        // checking for non zero determinant value
        if (determinant(m1) == 0) {
            // The exact zero test uses determinant, which works on its own copy; nearly singular
            // matrices with a nonzero determinant get past this check.
            throw new ArgumentException2("Determinent of matrix equals zero, inverse can't be found !");
        }
        i = rows;
        j = columns;

        // Starts as the identity; every column operation applied to a1 is mirrored here, so when
        // a1 reaches the identity this array holds the inverse.
        double[][] identity = new double[i + 1][i + 1];
        for (k = 0; k <= i; k++) {
            for (int h = 0; h <= i; h++) {
                identity[h][k] = 0;
            }
            identity[k][k] = 1;
        }
        // Gauss-Jordan on columns: for each k, make the pivot nonzero, scale column k so a1[k][k]
        // is 1, then subtract multiples of column k from each other column to zero the rest of row
        // k.
        for (k = 0; k <= i; k++) {
            // fixing the pivot
            if (MathUtil.abs(a1[k][k]) < EPSILON) {
                // A near-zero pivot is repaired by adding the first later column whose row-k entry
                // exceeds EPSILON; for [[0,1],[1,0]] column 1 is added to column 0, making the
                // pivot 1.
                for (int l = k + 1; l <= i; l++) {
                    if (l != k && MathUtil.abs(a1[k][l]) > EPSILON) {
                        for (int m = 0; m <= i; m++) {
                            a1[m][k] = a1[m][k] + a1[m][l];
                            identity[m][k] = identity[m][k] + identity[m][l];
                        }
                        break;
                    }
                }
            }
            // forward
            divisor = 1.0 / a1[k][k];
            for (int l = 0; l <= i; l++) {
                a1[l][k] = divisor * a1[l][k];
                identity[l][k] = divisor * identity[l][k];
            }

            for (int m = 0; m <= i; m++) {
                if (m == k)
                    continue;
                // divisor is reused as the row-k entry of column m, the multiple of column k to
                // subtract.
                divisor = a1[k][m];
                for (int l = 0; l <= i; l++) {
                    a1[l][m] = a1[l][m] - divisor * a1[l][k];
                    identity[l][m] = identity[l][m] - divisor * identity[l][k];
                }
            }
        }
        return identity;
    }

    /**
     * Transpose of matrices
     */
    public static double[][] transpose(double[][] m1) {
        int rows;
        int columns;
        //checking for valid matrix
        try {
            Size2 size = sizeOf(m1);
            rows = size.rows;
            columns = size.columns;
        } catch (RuntimeException e) {
            throw new ArgumentNullException2("To do this operation, matrix can not be null");
        }

        // Dimensions are swapped, so a 2x3 input yields a 3x2 result.
        double[][] transposeMatrix = new double[columns + 1][rows + 1];

        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                transposeMatrix[j][i] = m1[i][j];
            }
        }

        return transposeMatrix;
    }
}
