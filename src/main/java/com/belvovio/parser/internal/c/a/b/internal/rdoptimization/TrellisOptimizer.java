/*
 * Chooses one quantization value per block position so that the summed discretized distortion is
 * lowest for each reachable total rate, using dynamic programming with positions as rows and
 * accumulated rate as columns. optimize fills the cost and choice tables from the rate matrix and
 * the discretized distortion matrix, then picks a final rate total. backtrack walks the choice
 * table from the last position back to the first to rebuild the values. The tables are never
 * reset, and QuantizationOptimizer creates a new instance for each component.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.DrawingSettings;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValidationException;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.ArrayFiller;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.MathHelper;

/**
 * This class implements trellis (dynamic programming) optimizer.
 * Input: RateMatrix, DistortionMatrix
 * Output: quantizer set
 */
class TrellisOptimizer {
    private static final int INFINITY = 0x7FFFFFFF;

    /**
     * Total number of blocks (pixels)
     */
    private final int blockCount;
    /**
     * Target rate budget
     */
    private final int maxRate;
    /**
     * Optimization settings
     */
    private final DrawingSettings source;

    /**
     * costs[i][r] is the lowest distortion for positions 0..i whose rates add up to exactly r;
     * INFINITY marks totals that have not been reached.
     */
    private final int[][] costs;

    /**
     * choices[i][r] is the quantization value used at position i on the best path to total r; 0
     * means no choice was recorded.
     */
    private final int[][] choices;

    public TrellisOptimizer(int blockCount, int targetRate, DrawingSettings drawingSettings) {
        this.blockCount = blockCount;
        maxRate = targetRate;
        costs = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            costs[i] = new int[maxRate + 1];
        }
        ArrayFiller.fillIntMatrix(costs, INFINITY);
        choices = new int[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            choices[i] = new int[maxRate + 1];
        }
        source = drawingSettings;
    }

    public final int optimize(RateMatrix R, DistortionMatrix D, int[][] bit) {
        int[][] R_ = R.getRates();
        int[][] D_ = D.discretize();
        initFirstRow(R_, D_, bit);
        int RMAX = maxRate;
        int NXY = ArrayUtils.wrap(D_, 1, true).getLength(0);
        int MAXQ = source.getDpi();
        int[] quantVals = new int[MAXQ];
        // quantVals turns a column index back into the quantization value that is recorded in
        // choices.
        for (int i = 0; i < MAXQ; i++) {
            quantVals[i] = MathHelper.incrementBounded(i, MAXQ);
        }
        for (int i = 1; i < NXY; i++) {
            int N_ = MathHelper.decrementClamped(bit[0][i]);
            int M_ = MathHelper.decrementClamped(bit[1][i]);
            for (int r = 0; r <= RMAX; r++) {
                // Unreachable totals from the previous row are skipped, which also keeps INFINITY
                // out of the addition.
                if (costs[i - 1][r] == INFINITY) {
                    continue;
                }
                for (int m = N_; m <= M_; m++) {
                    int r_sum = r + R_[i][m];
                    // Totals past the budget are dropped: with a budget of 100, r of 95 plus a
                    // column rate of 10 gives 105, and that path is not extended.
                    if (r_sum <= RMAX) {
                        int cost = D_[i][m] + costs[i - 1][r];
                        if (cost < costs[i][r_sum]) {
                            costs[i][r_sum] = cost;
                            choices[i][r_sum] = quantVals[m];
                        }
                    }
                }
            }
        }
        return findBestBudget(R, maxRate);
    }

    public final int[] backtrack(int R_, RateMatrix R) {
        if (R_ < 0) {
            return null;
        }
        int[] result = new int[blockCount];
        for (int j = blockCount - 1, r = R_; j >= 0; j--) {
            if (r >= 0 && r <= maxRate) {
                // Where no choice was recorded, the value falls back to source.getId(); once r
                // leaves 0..maxRate, the remaining entries stay 0.
                result[j] = choices[j][r] > 0 ? choices[j][r] : source.getId();
            }
            // Subtracting the chosen value's rate moves r to the total at which the previous
            // position was reached.
            r -= R.getRates()[j][MathHelper.decrementClamped(result[j])];
        }
        return result;
    }

    private void initFirstRow(int[][] R_, int[][] D_, int[][] bit) {
        for (int k = MathHelper.decrementClamped(bit[0][0]); k <= MathHelper.decrementClamped(bit[1][0]); k++) {
            // Only the first position's own rate and distortion count here; of two columns with
            // the same rate, the one with lower distortion wins.
            if (R_[0][k] <= maxRate && D_[0][k] < costs[0][R_[0][k]]) {
                costs[0][R_[0][k]] = D_[0][k];
                choices[0][R_[0][k]] = MathHelper.incrementBounded(k, source.getDpi());
            }
        }
    }

    private int findBestBudget(RateMatrix R, int R_) {
        int i = ArrayUtils.wrap(choices, 1, true).getLength(0) - 1;
        int result = R_;
        // Walks down from the budget and keeps the largest total whose last row has a choice and
        // whose rebuilt values have a summed rate within the budget; a total of 0 is never
        // accepted, and reaching it throws.
        while (result > 0) {
            if (choices[i][result] > 0) {
                int[] q = backtrack(result, R);
                if (q == null || MathHelper.sumInts(R.lookup(q)) > R_) {
                    result--;
                    continue;
                }
                break;
            }
            result--;
        }
        if (result <= 0) {
            throw new ValidationException("Optimization fault - nothing was optimized");
        }
        return result;
    }
}
