/*
 * Assembles two jagged matrices from values fed one at a time through addValue. Each matrix starts
 * with a row count, then its rows follow, where a negative value closes the current row and is
 * stored as its absolute value. Once the first matrix's rows are all closed, the next value sizes
 * the second. The column index is shared and returns to 0 at each row end, and values arriving
 * after both matrices are complete are ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import java.util.Arrays;

class MatrixBuilder {
    private boolean started;
    private double[][] firstMatrix;
    private double[][] secondMatrix;
    private int remainingFirst;
    private int remainingSecond;
    private int columnIndex;

    public MatrixBuilder() {
        this.started = false;
    }

    public final double[][] getSecondMatrix() {
        return this.secondMatrix;
    }

    public final double[][] getFirstMatrix() {
        return this.firstMatrix;
    }

    public final void reset() {
        this.started = false;
    }

    // The first value of each matrix is its row count; a negative value ends the current row.
    public final void addValue(double value) {
        double fractionValue = value;
        if (this.firstMatrix == null) {
            // Feeding 2, 1, -2, 3, 4, -5 yields [[1, 2], [3, 4, 5]]; a count of 0 makes the very
            // next value the second matrix's count, and a negative count throws
            // NegativeArraySizeException.
            this.remainingFirst = ObjectCasts.toInt32(Double.valueOf(fractionValue), 14);
            this.firstMatrix = new double[this.remainingFirst][];
        } else if (this.remainingFirst > 0) {
            int row = this.firstMatrix.length - this.remainingFirst;
            this.firstMatrix[row] = appendValue(this.firstMatrix[row], this.columnIndex, MathHelper.abs(fractionValue));
            // Zero is not negative, so a row can never end on a 0 value.
            if (fractionValue < 0.0D) {
                --this.remainingFirst;
                this.columnIndex = 0;
            } else {
                ++this.columnIndex;
            }
        } else if (this.secondMatrix == null) {
            this.remainingSecond = ObjectCasts.toInt32(Double.valueOf(fractionValue), 14);
            this.secondMatrix = new double[this.remainingSecond][];
        } else if (this.remainingSecond > 0) {
            int row = this.secondMatrix.length - this.remainingSecond;
            this.secondMatrix[row] = appendValue(this.secondMatrix[row], this.columnIndex, MathHelper.abs(fractionValue));
            if (fractionValue < 0.0D) {
                --this.remainingSecond;
                this.columnIndex = 0;
            } else {
                ++this.columnIndex;
            }
        }

    }

    private static double[] appendValue(double[] row, int index, double value) {
        // Each append copies the row grown by one slot, so building a row of n values costs O(n²)
        // copying.
        double[] result = row == null ? new double[index + 1] : Arrays.copyOf(row, index + 1);
        result[index] = value;
        return result;
    }
}
