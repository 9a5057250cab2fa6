/*
 * Chooses one quantization value per pixel position by dynamic programming, keeping the summed
 * discretized distortion smallest while the summed rate stays within a maximum. costs[pixel][rate]
 * holds the least distortion that reaches a cumulative rate at that position, and choices holds
 * the value picked there. optimize fills both tables stage by stage and then finds a usable final
 * rate. backtrack reads the choices from the last position back to the first, so optimize must run
 * first.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.internal.errors.StateException;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.ImageGeometry;
import com.belvovio.parser.internal.core.common.shared.internal.numeric.ArrayFiller;
import com.belvovio.parser.internal.core.common.shared.internal.numeric.QuantIndex;
import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;

class TrellisOptimizer {
    private final int[][] costs;
    private final int[][] choices;
    private final int componentCount;
    private final int maxRate;
    private final ImageGeometry settings;

    public TrellisOptimizer(int colors, int quantsNumber, ImageGeometry settings) {
        componentCount = colors;
        maxRate = quantsNumber;

        costs = new int[componentCount][];

        for (int i = 0; i < componentCount; ++i) {
            // Rate columns run from 0 to maxRate inclusive.
            costs[i] = new int[maxRate + 1];
        }
        // Integer.MAX_VALUE marks a rate not yet reachable at that position.
        ArrayFiller.fill(costs, Integer.MAX_VALUE);
        choices = new int[componentCount][];
        for (int i = 0; i < componentCount; ++i) {
            choices[i] = new int[maxRate + 1];
        }
        this.settings = settings;
    }

    // minimize Sum(distortions)
    //   with constraint: Sum(rates)< RMax
    public final int optimize(RateMatrix rates, DistortionMatrix distortions, int[][] bounds) {

        int[][] ratesData = rates.getQuantValues();
        int[][] distoritionsData = distortions.discretize();
        initFirstComponent(ratesData, distoritionsData, bounds);

        int pixelCount = ArrayHelper2.select(distoritionsData, 1, true).get(0);
        int bits = settings.getBitDepth();
        int[] indices = new int[bits];
        for (int i = 0; i < bits; i++) {
            // choices store indices[qxVal] rather than the column, and backtrack maps that value
            // back to a column through QuantIndex.index.
            indices[i] = QuantIndex.index(i, bits);
        }
        // construct trellis
        for (int pixel = 1; pixel < pixelCount; ++pixel) {
            int minVal = QuantIndex.index(bounds[0][pixel]);
            int maxVal = QuantIndex.index(bounds[1][pixel]);
            for (int prevRate = 0; prevRate <= maxRate; ++prevRate) {
                // Unreachable states are skipped, so MAX_VALUE is never added to a distortion.
                if (costs[pixel - 1][prevRate] == Integer.MAX_VALUE) continue;

                for (int qxVal = minVal; qxVal <= maxVal; ++qxVal) {
                    int candRate = prevRate + ratesData[pixel][qxVal];
                    // A move is kept only within the rate budget and only if strictly cheaper:
                    // previous rate 10 plus a rate of 3 reaches 13, at the previous cost plus this
                    // distortion.
                    if (candRate <= maxRate) {
                        int candCost = distoritionsData[pixel][qxVal] + costs[pixel - 1][prevRate];
                        if (candCost < costs[pixel][candRate]) {
                            costs[pixel][candRate] = candCost;
                            choices[pixel][candRate] = indices[qxVal];
                        }
                    }
                }
            }
        }
        return findBestRate(rates, maxRate);
    }

    // trace back through the trellis to construct the best quant matrix for the desired rate
    public final int[] backtrack(int bestRate, RateMatrix rates) {
        // A negative rate means there is no path.
        if (bestRate < 0) return null;
        int currentRate = bestRate;
        int[] result = new int[componentCount];
        for (int pixel = componentCount - 1; pixel >= 0; --pixel) {
            if (currentRate >= 0 && currentRate <= maxRate) {
                // A zero choice means nothing was recorded for this state, and the geometry height
                // is used instead.
                result[pixel] = choices[pixel][currentRate] > 0 ? choices[pixel][currentRate] : settings.getHeight();
            }
            // Subtracting this position's rate gives the cumulative rate at the previous position;
            // 13 minus a rate of 3 continues from 10.
            currentRate -= rates.getQuantValues()[pixel][QuantIndex.index(result[pixel])];
        }
        return result;
    }

    private void initFirstComponent(int[][] rates, int[][] distortions, int[][] bounds) {
        // first trellis column
        for (int qxVal = QuantIndex.index(bounds[0][0]); qxVal <= QuantIndex.index(bounds[1][0]); ++qxVal) {
            // Each candidate in the first column seeds the cost at its own rate if that is within
            // budget and cheaper than what is there.
            if (rates[0][qxVal] <= maxRate && distortions[0][qxVal] < costs[0][rates[0][qxVal]]) {
                costs[0][rates[0][qxVal]] = distortions[0][qxVal];
                choices[0][rates[0][qxVal]] = QuantIndex.index(qxVal, settings.getBitDepth());
            }
        }
    }

    private int findBestRate(RateMatrix rates, int maxRates) {
        // path search
        int testRate = maxRates;
        int stage = ArrayHelper2.select(choices, 1, true).get(0) - 1;

        // The search walks down from maxRate and takes the first rate that has a final-stage
        // choice and whose backtracked indices sum to no more than maxRate. Rate 0 is never
        // accepted, so reaching it throws.
        while (testRate > 0) {
            if (choices[stage][testRate] > 0) {
                int[] best = backtrack(testRate, rates);

                if (best != null && QuantIndex.sumOf(rates.getValuesFor(best)) <= maxRate) {
                    break;
                }
            }
            --testRate;
        }
        if (testRate <= 0) {
            throw new StateException("Optimization fault - nothing was optimized");
        }

        return testRate;
    }
}
