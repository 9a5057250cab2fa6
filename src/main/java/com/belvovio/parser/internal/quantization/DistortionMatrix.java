/*
 * Holds the mean distortion for every pixel position and candidate quantization value. The builder
 * sums computeDistortion results for each cell and stores them with setDistortion. discretize
 * later scales every cell to an int for the trellis search.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.common.shared.internal.errors.StateException;
import com.belvovio.parser.internal.core.common.shared.internal.numeric.QuantIndex;

class DistortionMatrix {
    private final int rowCount;
    private final int maxValue;

    public DistortionMatrix(int rowCount, int capacity) {
        // Rows are pixel positions and columns are quantization indices, capacity columns per row.
        setDistortions(new double[rowCount][]);
        for (int i = 0; i < rowCount; ++i)
            getDistortions()[i] = new double[capacity];
        this.rowCount = rowCount;
        this.maxValue = capacity;
    }

    private double[][] distortions;

    public final double[][] getDistortions() {
        return distortions;
    }

    private void setDistortions(double[][] value) {
        distortions = value;
    }

    public final void setDistortion(int pixel, int indexValue, double samples, int total) {
        if (pixel > rowCount)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (indexValue > maxValue)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
        // The stored value is the sum averaged over total; a sum of 300 over 100 blocks stores
        // 3.0, in the column QuantIndex.index gives for the value.
        getDistortions()[pixel][QuantIndex.index(indexValue)] = (samples) / total;
    }

    public final double computeDistortion(double sample, int bucket, int count, int quantIndex) {
        // The division is integer division, so the reconstruction level is truncated: bucket 20
        // and quantIndex 3 give 20 / 6 = 3, then 3 * 3 = 9, and a sample of 10.25 with count 2
        // gives 2 * 1.25² = 3.125. A quantIndex of zero makes the divisor zero and throws
        // ArithmeticException.
        double distortion = sample - (quantIndex * (bucket / (quantIndex << 1)));
        return count * distortion * distortion;

    }

    public final double[] getDistortionsFor(int[] quants) {
        double[] result = new double[quants.length];

        for (int i = 0; i < quants.length; ++i) {
            // Positions past the row count or columns past the capacity are left at 0.
            int index = QuantIndex.index(quants[i]);
            if (i < rowCount && index < maxValue)
                result[i] = getDistortions()[i][index];
        }

        return result;
    }

    public final int[][] discretize() {
        int[][] values = new int[rowCount][];
        for (int i = 0; i < rowCount; ++i)
            values[i] = new int[maxValue];
        boolean success = false;
        // Tries the multipliers 5000, 4000, 3000, 2000, 1000 and 0 in that order, and keeps the
        // first one whose scaled values are all non-negative; tryDiscretize treats 0 as 1.
        for (int multiplier = 5000; multiplier >= 0; multiplier -= 1000) {
            // tryDiscretize writes straight into the rows of values, so cells written by a failed
            // attempt stay until the next attempt overwrites them from the start.
            success = tryDiscretize(new int[][][]{values}, multiplier);
            if (success) break;
        }
        if (!success) {
            throw new StateException("Distortions discretization error");
        }

        return values;
    }

    private boolean tryDiscretize(int[][][] cumulative, int multiplier) {
        if (multiplier == 0) ++multiplier;
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < maxValue; ++j) {
                int distortionVal = ObjectCasts.toInt32(Double.valueOf(getDistortions()[i][j] * multiplier), 14);
                // A single negative scaled value rejects the whole multiplier, and the caller
                // moves on to the next smaller one.
                if (distortionVal < 0) {
                    return false;
                }
                cumulative[0][i][j] = distortionVal;
            }
        }
        return true;
    }
}
