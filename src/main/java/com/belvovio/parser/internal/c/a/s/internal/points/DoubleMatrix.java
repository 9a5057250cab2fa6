/*
 * Holds a rectangular grid of doubles with fixed row and column counts, plus a helper that
 * computes a hypotenuse. The array-taking constructor and getData share the caller's array rather
 * than copying it. Changes made through that array therefore show up in this matrix. By contrast,
 * copy, clone and getDataCopy produce independent storage.
 */
package com.belvovio.parser.internal.c.a.s.internal.points;

import java.io.Serializable;

final class DoubleMatrix implements Serializable, Cloneable {
    private final double[][] m_data;
    private final int m_rows;
    private final int m_columns;

    public DoubleMatrix(int rows, int columns) {
        m_rows = rows;
        m_columns = columns;
        m_data = new double[rows][columns];
    }

    /**
     * The row count comes from the outer array and the column count from the first row. Every
     * other row must match that length, or an IllegalArgumentException is thrown. An empty outer
     * array fails when d[0] is read.
     */
    public DoubleMatrix(double[][] d) {
        m_rows = d.length;
        m_columns = d[0].length;
        for (int i = 0; i < m_rows; ++i) {
            if (d[i].length != m_columns)
                throw new IllegalArgumentException("All rows must have the same length.");
        }
        m_data = d;
    }

    /**
     * Fills a fresh zeroed matrix element by element through its getData reference, so the result
     * shares no arrays with this one.
     */
    public DoubleMatrix copy() {
        DoubleMatrix r = new DoubleMatrix(m_rows, m_columns);
        double[][] dRef = r.getData();
        for (int i = 0; i < m_rows; ++i) {
            for (int ii = 0; ii < m_columns; ++ii) {
                dRef[i][ii] = m_data[i][ii];
            }
        }
        return r;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public double[][] getData() {
        return m_data;
    }

    public double[][] getDataCopy() {
        double[][] r = new double[m_rows][m_columns];
        for (int i = 0; i < m_rows; ++i) {
            for (int ii = 0; ii < m_columns; ++ii) {
                r[i][ii] = m_data[i][ii];
            }
        }
        return r;
    }

    public int getRows() {
        return m_rows;
    }

    public int getColumns() {
        return m_columns;
    }

    public static class Hypot {
        /**
         * Divides by the larger magnitude first, so the squared ratio is at most 1 and a*a+b*b
         * never has to be formed. For example, a=3, b=4 gives r=0.75 and 4*sqrt(1.5625)=5. When
         * both values are zero it returns 0 without dividing.
         */
        public static double hypot(double a, double b) {
            double r;
            if (Math.abs(a) > Math.abs(b)) {
                r = b / a;
                r = Math.abs(a) * Math.sqrt(1 + r * r);
            } else if (b != 0) {
                r = a / b;
                r = Math.abs(b) * Math.sqrt(1 + r * r);
            } else {
                r = 0.0;
            }

            return r;
        }
    }
}
