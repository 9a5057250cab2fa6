/*
 * Stores the predicted coding rate for each block position and candidate quantization value as a
 * scaled integer. It also supplies the entropy of each token count through two levels of lookup.
 * cachedRate first serves values from a fixed array indexed by occurrence count and falls back to
 * the inherited getOrCompute with an Occurrence key. The trellis reads the integer table directly
 * as its per-step rate cost, so every stored rate counts against a budget in the same units.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.c.a.b.internal.cache.ValueCache;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.MathHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Rate (encoder output bits) predictions
 */
class RateMatrix extends ValueCache {
    /**
     * Size of the rate cache
     */
    private static final int CACHE_SIZE = 5000;

    /**
     * Maximum quantization value
     */
    private final int maxQuant;

    /**
     * One row per position and one column per quantization value mapped through decrementClamped;
     * unset cells stay 0.
     */
    private int[][] rates;

    public final int[][] getRates() {
        return rates;
    }

    private void setRates(int[][] value) {
        rates = value;
    }

    /**
     * Highest rate in matrix
     */
    public final int getMaxValue() {
        int result = 0;
        for (int x = 0; x < ArrayUtils.wrap(getRates(), 1, true).getLength(0); x++) {
            for (int y = 0; y < getRates()[0].length; y++) {
                if (getRates()[x][y] > result) {
                    result = getRates()[x][y];
                }
            }
        }
        return result;
    }

    /**
     * Matrix total rate
     */
    public final int getTotal() {
        int result = 0;
        for (int x = 0; x < ArrayUtils.wrap(getRates(), 1, true).getLength(0); x++) {
            for (int y = 0; y < getRates()[0].length; y++) {
                result += getRates()[x][y];
            }
        }
        return result;
    }

    /**
     * Number of pixels in a block
     */
    private int blockCount;

    public final int getBlockCount() {
        return blockCount;
    }

    private void setBlockCount(int value) {
        blockCount = value;
    }

    // Cache of rates by occurrence count; slot 0 holds the total block count
    private double[] rateCache;

    // Counter scale
    private final int scale;

    public RateMatrix(int blockSize, int maxQuant, int width) {
        setRates(new int[blockSize][]);
        for (int i = 0; i < blockSize; i++) {
            getRates()[i] = new int[maxQuant];
        }
        setBlockCount(blockSize);
        this.maxQuant = maxQuant;
        scale = width;
    }

    public final void setRate(int pixelNumber, int quantValue, double rate) {
        if (pixelNumber > getBlockCount()) {
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");
        }
        if (quantValue > maxQuant) {
            throw new IndexOutOfRangeException2("Quantization value exceeds configured maximum");
        }
        int value = MathHelper.decrementClamped(quantValue);
        // The rate is divided by 64 and multiplied by scale before rounding, so with rate 128 and
        // scale 8 the cell holds 16.
        getRates()[pixelNumber][value] = TypeUtils.roundToInt(rate / 64 * scale, 14);
    }

    public final double cachedRate(int occurrences, int totalBlocks) {
        if (rateCache == null) {
            rateCache = new double[CACHE_SIZE];
            // Slot 0 records the total the array was filled for, and later calls with a different
            // total bypass the array.
            rateCache[0] = totalBlocks;
        }
        Occurrence entry = new Occurrence(occurrences, totalBlocks);
        double result = 0;
        // The array is used only when slot occurrences + 1 exists and the stored total matches;
        // with 5000 slots, occurrences of 4999 or more always go to getOrCompute.
        boolean cacheIntact = rateCache.length > occurrences + 1 && TypeUtils.roundToInt(Double.valueOf(rateCache[0]), 14) == totalBlocks;
        if (cacheIntact) {
            result = rateCache[occurrences + 1];
        }
        // A stored 0 looks the same as an empty slot, so results of 0, such as occurrences equal
        // to total, are recomputed on every call.
        if (result == 0) {
            result = getOrCompute(entry);
            if (cacheIntact) {
                // With total 4 and occurrences 1, the value 0.5 is stored in slot 2.
                rateCache[occurrences + 1] = result;
            }
        }
        return result;
    }

    /**
     * Rate lookup from Matrix
     */
    public final int[] lookup(int[] quant) {
        int[] result = new int[quant.length];
        for (int i = 0; i < quant.length; i++) {
            int value = MathHelper.decrementClamped(quant[i]);
            // Out-of-range positions or values leave that entry at 0.
            if (i < getBlockCount() && value < maxQuant) {
                result[i] = getRates()[i][value];
            }
        }
        return result;
    }
}
