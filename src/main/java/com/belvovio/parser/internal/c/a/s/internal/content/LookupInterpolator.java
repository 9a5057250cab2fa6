/*
 * Interpolates output values from a multidimensional integer table by blending, one dimension at a
 * time, the table rows at each dimension's lower and upper grid index. The recursion fixes indices
 * from the first dimension to the last, reads rows through flatIndex at the deepest level, and
 * combines them linearly on the way back up. A dimension whose lower and upper bounds are equal is
 * taken as exact and costs one branch instead of two.
 */
package com.belvovio.parser.internal.c.a.s.internal.content;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;

public class LookupInterpolator {
    private float[] thresholds;
    private int[] lowerBounds;
    private int[] upperBounds;
    private int dimensions;
    private int outputCount;
    private PdfArray grid;
    private int[][] table;

    public LookupInterpolator(float[] thresholds,
                              int[] lowerBounds,
                              int[] upperBounds,
                              int outputCount,
                              PdfArray grid,
                              int[][] table) {
        this.thresholds = thresholds;
        this.lowerBounds = lowerBounds;
        this.upperBounds = upperBounds;
        this.dimensions = thresholds.length;
        this.outputCount = outputCount;
        this.grid = grid;
        this.table = table;
    }

    public final float[] interpolate() {
        // The indices array is shared by every recursive call; each level writes only its own slot
        // before descending, so both branches below it see the same earlier slots.
        return interpolateRecursive(new int[dimensions], 0);
    }

    private float[] interpolateRecursive(int[] indices, int dim) {
        float[] result = new float[outputCount];
        if (dim == this.thresholds.length - 1) {
            // Equal bounds skip interpolation, which also keeps linearInterpolate from dividing by
            // a zero span.
            if (this.lowerBounds[dim] == this.upperBounds[dim]) {
                indices[dim] = this.lowerBounds[dim];
                int[] lower = this.table[flatIndex(indices)];
                for (int i = 0; i < outputCount; i++) {
                    result[i] = lower[i];
                }
                return result;
            }

            indices[dim] = this.lowerBounds[dim];
            int[] lower = this.table[flatIndex(indices)];
            indices[dim] = this.upperBounds[dim];
            int[] upper = this.table[flatIndex(indices)];
            for (int i = 0; i < outputCount; i++) {
                result[i] = linearInterpolate(this.thresholds[dim],
                        this.lowerBounds[dim],
                        this.upperBounds[dim],
                        lower[i],
                        upper[i]);
            }
            return result;
        }

        if (this.lowerBounds[dim] == this.upperBounds[dim]) {
            indices[dim] = this.lowerBounds[dim];
            return interpolateRecursive(indices, dim + 1);
        }

        indices[dim] = this.lowerBounds[dim];
        float[] lower = interpolateRecursive(indices, dim + 1);
        indices[dim] = this.upperBounds[dim];
        float[] upper = interpolateRecursive(indices, dim + 1);
        for (int i = 0; i < outputCount; i++) {
            result[i] = linearInterpolate(this.thresholds[dim],
                    this.lowerBounds[dim],
                    this.upperBounds[dim],
                    lower[i],
                    upper[i]);
        }
        return result;
    }

    // Turns per-dimension indices into a single table index, using the grid sizes as dimension extents.
    private int flatIndex(int[] indices) {
        float[] gridData = this.grid.toFloatArray();

        int index = 0;
        int count = 1;
        int length = indices.length;
        // The last index gets the largest stride, the product of the first n-1 grid sizes; the
        // last grid size is never read. With grid sizes 2, 3, 4 the count starts at 6, and indices
        // 1, 2, 3 give 3*6 + 2*2 + 1*1 = 23.
        for (int i = length - 2; i >= 0; i--) {
            count *= ObjectCasts.toInt32(Float.valueOf(gridData[i]), 13);
        }

        for (int i = length - 1; i >= 0; i--) {
            index = index + count * indices[i];
            if (i - 1 >= 0) {
                count = count / ObjectCasts.toInt32(Float.valueOf(gridData[i - 1]), 13);
            }
        }
        return index;
    }

    protected final float linearInterpolate(float x, float x1, float x2, float lower, float upper) {
        // Straight-line blend between (x1, lower) and (x2, upper); x = 0.25 between 0 and 1 with
        // values 10 and 20 gives 12.5.
        return lower + (x - x1) * (upper - lower) / (x2 - x1);
    }
}
