/*
 * Estimates how many bits a histogram or a stream of counts would cost, and applies per-pixel
 * color subtractions. Histogram estimates use lookupCost(total) minus lookupCost of each non-zero
 * bin, passed through combinedCost. Run statistics are gathered into a CountTable and priced with
 * fixed weights in countTableCost, and totalCost adds both parts for the bin-wise sum of two
 * histograms. The accumulateResiduals overloads fill 256-bin histograms with per-pixel residual
 * bytes, and subtractGreen and subtractColorTransform rewrite PixelBuffer pixels in place. All
 * methods are static and keep no state.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.arrays.CollectionCopier;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.webp.LosslessDecoder;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.math.MathUtil;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.numerics.Rounding;
import com.belvovio.parser.internal.primitives.Base64;
import com.belvovio.parser.internal.c.a.i.internal.frames.CodeLengthOrder;

/**
 * Utilities that estimate symbol costs from histograms and run statistics.
 */
public final class EntropyCalculator {
    private EntropyCalculator() {
    }

    /**
     * Over the first count bins, total becomes lookupCost(sum) minus lookupCost of each non-zero
     * bin. The number of non-zero bins, the sum and the largest bin then go to combinedCost, with
     * sum and max narrowed to int. singleSymbol[0] receives the index of the only non-zero bin, or
     * -1 when no bin or several bins are non-zero. If every bin is zero the result is 0.
     */
    static double computeSingleCost(long[] counts, int count, int[] singleSymbol) {
        double total = 0.0;
        long sum = 0L;
        int nonZero = -1;
        int active = 0;
        long maxValue = 0L;

        for (int i = 0; i < count; ++i) {
            if (counts[i] != 0L) {
                sum += counts[i];
                nonZero = i;
                ++active;
                total -= lookupCost(counts[i]);
                if (maxValue < counts[i]) {
                    maxValue = counts[i];
                }
            }
        }

        total += lookupCost(sum);
        singleSymbol[0] = active == 1 ? nonZero : -1;
        return combinedCost(active, (int) sum, (int) maxValue, total);
    }

    /**
     * Same estimate as computeSingleCost, taken over the bin-wise sums first[i] + second[i], each
     * narrowed to int, and without reporting a single symbol.
     */
    static double pairedCost(long[] first, long[] second, int count) {
        double total = 0.0;
        int sum = 0;
        int nonZero = 0;
        int maxValue = 0;
        for (int i = 0; i < count; ++i) {
            int combined = (int) (first[i] + second[i]);
            if (combined != 0) {
                sum += combined;
                ++nonZero;
                total -= lookupCost(combined);
                if (maxValue < combined) {
                    maxValue = combined;
                }
            }
        }

        total += lookupCost(sum);
        return combinedCost(nonZero, sum, maxValue, total);
    }

    /**
     * Returns 0 for at most one active symbol, and for two returns mostly the sample (0.99·sample
     * + 0.01·total). Otherwise it blends estimate = 2·sample − maxValue with total, using a weight
     * of 0.95 for three symbols, 0.70 for four and 0.627 for five or more, and never goes below
     * total. Example: three symbols, sample 10, max 6 and total 12 give estimate 14 and 0.95·14 +
     * 0.05·12 = 13.9.
     */
    static double combinedCost(int activeCount, int sample, int maxValue, double total) {
        double mix;
        if (activeCount < 5) {
            if (activeCount <= 1) {
                return 0.0;
            }

            if (activeCount == 2) {
                return 0.99 * sample + 0.01 * total;
            }

            mix = activeCount == 3 ? 0.95 : 0.70;
        } else {
            mix = 0.627;
        }

        double estimate = 2.0 * sample - maxValue;
        return Math.max(total, mix * estimate + (1.0 - mix) * total);
    }

    /**
     * Counts, over a height × width window starting at offset with row stride row, the low byte of
     * residualBlue for each pixel. histogram needs 256 entries because the residual is masked to
     * 0..255, and a height of zero or less counts nothing.
     */
    static void accumulateResiduals(PixelBuffer buffer, int offset, int row, int width, int height,
                                    byte first, byte second, int[] histogram) {
        // The buffer is passed in a one-element array and read back from it afterwards; a non-null
        // int array from tryGetArray selects the direct-array loop, and null falls back to
        // buffer.get.
        PixelBuffer[] pixelHolder = new PixelBuffer[]{buffer};
        int[] intPixels = CollectionCopier.tryGetArray(pixelHolder);
        buffer = pixelHolder[0];

        int rowOffset = offset;
        if (intPixels != null) {
            while (height-- > 0) {
                for (int k = 0; k < width; ++k) {
                    int residual = residualBlue(first, second, intPixels[rowOffset + k]) & 0xFF;
                    ++histogram[residual];
                }

                rowOffset += row;
            }
        } else {
            while (height-- > 0) {
                for (int k = 0; k < width; ++k) {
                    int residual = residualBlue(first, second, buffer.get(rowOffset + k)) & 0xFF;
                    ++histogram[residual];
                }

                rowOffset += row;
            }
        }
    }

    /**
     * Same window walk as the other overload, but it counts residualRed bytes using a single
     * coefficient.
     */
    static void accumulateResiduals(PixelBuffer buffer, int offset, int row, int width, int height,
                                    byte constant, int[] histogram) {
        PixelBuffer[] pixelHolder = new PixelBuffer[]{buffer};
        int[] intPixels = CollectionCopier.tryGetArray(pixelHolder);
        buffer = pixelHolder[0];

        int rowOffset = offset;
        if (intPixels != null) {
            while (height-- > 0) {
                for (int k = 0; k < width; ++k) {
                    int residual = residualRed(constant, intPixels[rowOffset + k]) & 0xFF;
                    ++histogram[residual];
                }

                rowOffset += row;
            }
        } else {
            while (height-- > 0) {
                for (int k = 0; k < width; ++k) {
                    int residual = residualRed(constant, buffer.get(rowOffset + k)) & 0xFF;
                    ++histogram[residual];
                }

                rowOffset += row;
            }
        }
    }

    /**
     * Prices left alone and left merged with right over 256 bins. The result is lookupCost(sum of
     * left) plus lookupCost(sum of left+right), minus lookupCost of each non-zero left bin and of
     * each non-zero merged bin. Bins where left is 0 contribute only to the merged side.
     */
    static double histogramPairCost(int[] left, int[] right) {
        double total = 0.0;
        int sumLeft = 0;
        int sumRight = 0;
        for (int i = 0; i < 256; ++i) {
            int countLeft = left[i];
            int combined = countLeft + right[i];
            if (countLeft != 0) {
                sumLeft += countLeft;
                total -= lookupCost(countLeft);
                sumRight += combined;
                total -= lookupCost(combined);
            } else if (combined != 0) {
                sumRight += combined;
                total -= lookupCost(combined);
            }
        }

        // The left-sum cost is narrowed to float before the two sum costs are added.
        return total + ((float) lookupCost(sumLeft) + lookupCost(sumRight));
    }

    /**
     * Adds stats[pos + i + 2] weighted by i/2 (integer division) for i from 2 to depth − 3. For
     * example, depth 6 adds stats[pos+4] + stats[pos+5], both with weight 1, and a depth of 4 or
     * less gives 0.
     */
    static double weightedSum(long[] stats, int pos, int depth) {
        double total = 0.0;
        for (int i = 2; i < depth - 2; ++i) {
            total += (double) ((i >> 1) * stats[pos + i + 2]);
        }

        return total;
    }

    /**
     * Like weightedSum, but over first[leftStart + i + 2] + second[rightStart + i + 2], with each
     * pair sum narrowed to int.
     */
    static double weightedPairSum(long[] first, int leftStart, long[] second, int rightStart, int depth) {
        double total = 0.0;
        for (int i = 2; i < depth - 2; ++i) {
            total += (double) ((i >> 1) * (int) (first[leftStart + i + 2] + second[rightStart + i + 2]));
        }

        return total;
    }

    /**
     * Values below 256 index log2Table directly; larger ones go to logCostSlow, which requires
     * value ≥ log2Table.length.
     */
    static double logCost(long value) {
        return value < 256L ? CodeLengthOrder.log2Table[(int) value] : logCostSlow(value);
    }

    /**
     * Below 65536, the value is halved until it falls under the table length, with the halvings
     * counted in depth, so the result is log2Table of the reduced value plus depth. At 65536 and
     * above the result is LOG2_E·ln(value), which equals log2(value).
     */
    static double logCostSlow(long value) {
        int threshold = CodeLengthOrder.log2Table.length;
        DiagnosticLog.assertTrue(value >= threshold, "Does not meet the condition v >= logLookupIdxMax");
        if (value < 65_536L) {
            int depth = 0;
            int scale = 1;
            long copy = value;
            // Shift the value down until it fits into the lookup table.
            while (true) {
                ++depth;
                value >>= 1;
                scale <<= 1;
                if (value < threshold) {
                    break;
                }
            }

            double result = CodeLengthOrder.log2Table[(int) value] + depth;
            // For values of 4096 or more, the bits dropped by shifting, copy & (scale − 1) with
            // scale = 2^depth, add ⌊23·dropped/16⌋ / copy. For example, 5000 reduced with depth 5
            // drops 5000 & 31 = 8, giving ⌊184/16⌋ = 11 and a correction of 11/5000 = 0.0022.
            if (copy >= 4_096L) {
                result += (double) (int) (23L * (copy & (scale - 1)) >> 4) / copy;
            }

            return result;
        }

        return CompressionConstants.LOG2_E * Math.log(value);
    }

    /**
     * Keeps only the low 28 bits of value, then takes a rounded entropyTable entry for results
     * below 256 and logCostFast from 256 upward.
     */
    private static double lookupCost(long value) {
        value &= 0xFFFFFFFL;
        return value < 256L
                ? Rounding.round(CodeLengthOrder.entropyTable[(int) value], 7)
                : logCostFast(value);
    }

    /**
     * Below 65536, multiplies (log2Table of the reduced value + depth) by the original value, adds
     * ⌊23·dropped/16⌋ for the shifted-out bits, and narrows the result to single precision. At
     * 65536 and above it returns value·log2(value) as a float. Unlike logCostSlow, it applies the
     * dropped-bit term at every size, not only from 4096.
     */
    static double logCostFast(long value) {
        int threshold = CodeLengthOrder.log2Table.length;
        if (value < 65_536L) {
            int depth = 0;
            int scale = 1;
            long copy = value;
            // Shift the value down until it fits into the lookup table.
            while (true) {
                ++depth;
                value >>= 1;
                scale <<= 1;
                if (value < threshold) {
                    break;
                }
            }

            double result = CodeLengthOrder.log2Table[(int) value] + depth;
            result *= copy;
            result += (int) (23L * (copy & (scale - 1)) >> 4);
            return MathUtil.toSingle(result);
        }

        return (float) (CompressionConstants.LOG2_E * value * Math.log(value));
    }

    /**
     * Starts at baseCost() (47.9) and adds a fixed weight per entry: counts[0] 1.5625, counts[1]
     * 2.578125, table[0][0] 1.796875, table[0][1] 0.234375, table[1][0] 3.28125 and table[1][1]
     * 0.703125. Example: counts {1,0}, table[0][1] = 10 and table[1][0] = 2 give 47.9 + 1.5625 +
     * 2.34375 + 6.5625 = 58.36875.
     */
    static double countTableCost(CountTable table) {
        double base = baseCost();
        int[] counts = table.getCounts();
        int[][] pairs = table.getTable();
        double result = base;
        result += counts[0] * 1.5625 + 0.234375 * pairs[0][1];
        result += counts[1] * 2.578125 + 0.703125 * pairs[1][1];
        result += 1.796875 * pairs[0][0];
        result += 3.28125 * pairs[1][0];
        return result;
    }

    /**
     * Histogram cost plus run-table cost, both taken over the bin-wise sums of first and second
     * for count bins.
     */
    public static double totalCost(long[] first, long[] second, int count) {
        return pairedCost(first, second, count) + pairTableCost(first, second, count);
    }

    /**
     * Prices the runs among the first length entries of buffer through buildCountTable.
     */
    static double singleStreamCost(long[] buffer, int start, int length) {
        CountTable table = buildCountTable(buffer, length);
        return countTableCost(table);
    }

    static double pairTableCost(long[] histogram, long[] cache, int length) {
        CountTable table = buildPairCountTable(histogram, cache, length);
        return countTableCost(table);
    }

    /**
     * Splits the sums histogram[i] + cache[i] into runs of equal values. Each run is recorded
     * under left = 1 if its value is non-zero and right = 1 if it is longer than 3; counts[left]
     * gains one per long run and joint[left][right] gains the run's length. lastValue starts at
     * 0xFFFFFFFF, so the first element closes an empty run that adds nothing. Example: sums
     * 0,0,0,0,5 give counts[0] = 1, joint[0][1] = 4 and joint[1][0] = 1. A length of 0 leaves the
     * table all zero.
     */
    static CountTable buildPairCountTable(long[] histogram, long[] cache, int length) {
        int runLength = 0;
        long lastValue = 0xFFFFFFFFL;

        CountTable table = new CountTable();
        int[] counts = table.getCounts();
        int[][] joint = table.getTable();

        int i = 0;
        while (i < length) {
            long value = histogram[i] + cache[i];
            if (value != lastValue) {
                int left = Base64.toInt(lastValue != 0L);
                int right = Base64.toInt(runLength > 3);
                counts[left] += right;
                joint[left][right] += runLength;
                runLength = 0;
                lastValue = value;
            }

            ++runLength;
            ++i;
        }

        // The final run has no later change of value to close it, so it is recorded after the
        // loop.
        int lastLeft = Base64.toInt(lastValue != 0L);
        int lastRight = Base64.toInt(runLength > 3);
        counts[lastLeft] += lastRight;
        joint[lastLeft][lastRight] += runLength;
        return table;
    }

    /**
     * Applies the same run classification as buildPairCountTable to values itself, ending a run
     * when an entry differs from the next one. The run ending at index length − 1 is recorded
     * after the loop by reading values[i], so values must hold at least one element. Example:
     * 3,3,3,3,3,0 record one long non-zero run (counts[1] = 1, joint[1][1] = 5) and a single zero
     * (joint[0][0] = 1).
     */
    static CountTable buildCountTable(long[] values, int length) {
        int runLength = 0;
        CountTable table = new CountTable();
        int[] counts = table.getCounts();
        int[][] joint = table.getTable();
        int i;
        for (i = 0; i < length - 1; ++i) {
            ++runLength;
            if (values[i] != values[i + 1]) {
                int left = Base64.toInt(values[i] != 0L);
                int right = Base64.toInt(runLength > 3);
                counts[left] += right;
                joint[left][right] += runLength;
                runLength = 0;
            }
        }

        ++runLength;
        int lastLeft = Base64.toInt(values[i] != 0L);
        int lastRight = Base64.toInt(runLength > 3);
        counts[lastLeft] += lastRight;
        joint[lastLeft][lastRight] += runLength;
        return table;
    }

    /**
     * Fixed base cost added to every count table estimate.
     */
    static double baseCost() {
        // 57 − 9.1 evaluates to 47.9.
        return 57 - 9.1;
    }

    /**
     * Subtracts green from red and blue modulo 256 for length pixels starting at offset, keeping
     * alpha and green. For example, 0xFF204010 becomes 0xFFE040D0, since 0x20 − 0x40 wraps to 0xE0
     * and 0x10 − 0x40 wraps to 0xD0.
     */
    public static void subtractGreen(PixelBuffer buffer, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            int pixel = buffer.get(offset + i);
            int green = (pixel >> 8) & 0xFF;
            int red = (((pixel >> 16) & 0xFF) - green) & 0xFF;
            int blue = ((pixel & 0xFF) - green) & 0xFF;
            pixel = (int) ((pixel & 0xFF00FF00) | (red << 16) | blue);
            buffer.set(offset + i, pixel);
        }
    }

    /**
     * Rewrites each pixel in place, keeping alpha and green. The red byte becomes red minus
     * multiplyScaled(modeBlue, green), and the blue byte becomes blue minus
     * multiplyScaled(modeGreen, green) minus multiplyScaled(modeRed, red), each taken modulo 256.
     * green and red are arithmetic shifts of the pixel, and only their low bytes reach
     * multiplyScaled through the byte casts.
     */
    public static void subtractColorTransform(PredictorModes modes, PixelBuffer buffer, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            int pixel = buffer.get(offset + i);
            int green = pixel >> 8;
            int red = pixel >> 16;
            pixel = (int) ((pixel & 0xFF00FF00L)
                    | ((((0xFFFFFFFFL & red) & 0xFFFFFFFFL) - LosslessDecoder.multiplyScaled(modes.modeBlue, (byte) green))
                    & 0xFFL) << 16
                    | (((0xFFFFFFFFL & pixel) & 0xFFFFFFFFL)
                    - LosslessDecoder.multiplyScaled(modes.modeGreen, (byte) green)
                    - LosslessDecoder.multiplyScaled(modes.modeRed, (byte) red) & 0xFFL));
            buffer.set(offset + i, pixel);
        }
    }

    /**
     * Returns the low byte of the pixel minus the scaled products of first with green and of
     * second with red; accumulateResiduals counts this byte.
     */
    private static byte residualBlue(byte first, byte second, int value) {
        return (byte) (
                (((long) value & 0xffffffffL)
                        - LosslessDecoder.multiplyScaled(first, (byte) (value >> 8)))
                        - LosslessDecoder.multiplyScaled(second, (byte) (value >> 16))
                        & 0xffffffffL
        );
    }

    /**
     * Takes the red byte (bits 16–23, through the shift and the byte cast) and subtracts the
     * scaled product of first with green.
     */
    private static byte residualRed(byte first, int value) {
        return (byte) (
                (((long) value & 0xffffffffL) >> 16)
                        - LosslessDecoder.multiplyScaled(first, (byte) (value >> 8))
                        & 0xffffffffL
        );
    }
}
