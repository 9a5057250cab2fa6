/*
 * Holds a rows-by-maxQuant table of per-position distortion for each candidate quantization value.
 * The table is filled through setDistortion and read back as doubles through lookup or as integers
 * through discretize. weightedError supplies the per-bucket error that callers sum before storing.
 * discretize turns the doubles into the integer costs the trellis search uses, lowering its scale
 * until every entry rounds to a non-negative integer.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValidationException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.MathHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class DistortionMatrix {
    /**
     * Distortions matrix
     */
    private double[][] values;

    public final double[][] getValues() {
        return values;
    }

    private void setValues(double[][] value) {
        values = value;
    }

    /**
     * Number of pixels in a block
     */
    private final int rows;
    /**
     * Maximum quantization value
     */
    private final int maxQuant;

    public DistortionMatrix(int rows, int maxQuant) {
        setValues(new double[rows][]);
        for (int i = 0; i < rows; i++) {
            getValues()[i] = new double[maxQuant];
        }
        this.rows = rows;
        this.maxQuant = maxQuant;
    }

    /**
     * Highest distortion in matrix
     */
    public final double getMaxValue() {
        // Because the search starts from 0, the result is never negative, and an all-zero matrix
        // returns 0.
        double result = 0;
        for (int x = 0; x < ArrayUtils.wrap(getValues(), 1, true).getLength(0); x++) {
            for (int y = 0; y < getValues()[0].length; y++) {
                if (getValues()[x][y] > result) {
                    result = getValues()[x][y];
                }
            }
        }
        return result;
    }

    /**
     * Matrix total distortion
     */
    public final double getTotal() {
        double result = 0;
        for (int x = 0; x < ArrayUtils.wrap(getValues(), 1, true).getLength(0); x++) {
            for (int y = 0; y < getValues()[0].length; y++) {
                result += getValues()[x][y];
            }
        }
        return result;
    }

    public final void setDistortion(int pixelNumber, int potentialQuant, double varianceSqrt, int divider) {
        if (pixelNumber > rows) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        if (potentialQuant > maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }
        // Stores the distortion divided by divider in double arithmetic, so for varianceSqrt 12.0
        // and divider 4 the cell holds 3.0, and a divider of 0 yields infinity or NaN rather than
        // an exception.
        getValues()[pixelNumber][MathHelper.decrementClamped(potentialQuant)] = varianceSqrt / divider;
    }

    public final double weightedError(double originalValue, int dctWeight, int realTokenCount, int potentialQuant) {
        // dctWeight / (potentialQuant << 1) is integer division done before the multiply: for
        // originalValue 10.0, dctWeight 20 and potentialQuant 4 it gives 20/8 = 2, so v = 10 - 8 =
        // 2, and with realTokenCount 3 the result is 12.
        double v = originalValue - potentialQuant * (dctWeight / (potentialQuant << 1));
        return realTokenCount * v * v;
    }

    /**
     * Distortions look up from matrix based on quantization values
     */
    public final double[] lookup(int[] quant) {
        double[] result = new double[quant.length];
        for (int i = 0; i < quant.length; i++) {
            int value = quant[i];
            int potential = MathHelper.decrementClamped(value);
            // Entries whose position is at or beyond rows, or whose mapped column is at or past
            // maxQuant, stay 0 instead of throwing.
            if (i < rows && potential < maxQuant) {
                result[i] = getValues()[i][potential];
            }
        }
        return result;
    }

    /**
     * Get discretized values
     */
    public final int[][] discretize() {
        int[][] result = new int[rows][];
        for (int i = 0; i < rows; i++) {
            result[i] = new int[maxQuant];
        }
        // Tries scales 5000, 4000, 3000, 2000, 1000 and 0 and returns the first fill that
        // succeeds; a distortion of 0.5 becomes 2500 at the first scale.
        for (int scale = 5000; scale >= 0; scale -= 1000) {
            // The one-element wrapper lets fillDiscretized hand back the array; it writes into the
            // same rows, so cells left by a failed pass are overwritten by the next one.
            int[][][] temp = new int[][][]{result};
            boolean res = fillDiscretized(temp, scale);
            result = temp[0];
            if (res) {
                return result;
            }
        }
        throw new ValidationException("Distortions discretization error");
    }

    private boolean fillDiscretized(int[][][] matrixR, int scale) {
        int[][] result = matrixR[0];
        // Scale 0 is treated as 1, so the last attempt rounds the raw distortions.
        int scaleCurrent = scale == 0 ? scale + 1 : scale;
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < maxQuant; y++) {
                int r = TypeUtils.roundToInt(getValues()[x][y] * scaleCurrent, 14);
                // Any negative rounded value rejects the whole scale and stops the fill early.
                if (r < 0) {
                    return false;
                }
                result[x][y] = r;
            }
        }
        return true;
    }
}
