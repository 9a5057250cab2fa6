/*
 * Holds an integer rate for every pixel position and quantization value; the builder derives it
 * from summed entropy terms. getRate supplies those terms, with a cache for one block count, and
 * getValuesFor reads back the rates of a chosen index set.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.common.shared.internal.model.AbstractMatrix;
import com.belvovio.parser.internal.core.common.shared.internal.numeric.QuantIndex;

class RateMatrix extends AbstractMatrix {
    private double[] entropyCache;
    private final int maxValue;
    private final int scale;

    public RateMatrix(int pixelCount, int maxValue, int scale) {
        setQuantValues(new int[pixelCount][]);
        for (int i = 0; i < pixelCount; ++i)
            getQuantValues()[i] = new int[maxValue];
        setPixelCount(pixelCount);
        this.maxValue = maxValue;
        this.scale = scale;
    }

    private int[][] quantValues;

    public final int[][] getQuantValues() {
        return quantValues;
    }

    private void setQuantValues(int[][] value) {
        quantValues = value;
    }

    private int pixelCount;

    public final int getPixelCount() {
        return pixelCount;
    }

    private void setPixelCount(int value) {
        pixelCount = value;
    }

    public final void setRate(int pixel, int indexValue, double entropy) {
        if (pixel > getPixelCount())
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (indexValue > maxValue)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
        // Entropy is divided by 64 and multiplied by scale before the int conversion; an entropy
        // of 3.2 with scale 8 gives 0.4.
        getQuantValues()[pixel][QuantIndex.index(indexValue)] = ObjectCasts.toInt32(Double.valueOf(entropy / 64d * scale), 14);
    }

    public final double getRate(int ocurrences, int blocks) {

        // slot 0 keeps the block count the cache was created for
        if (entropyCache == null) {
            // The cache is created on the first call and tied to that call's block count; slot n+1
            // holds the entry for n occurrences, which covers 0 to 4998 occurrences.
            entropyCache = new double[5000];
            entropyCache[0] = blocks;
        }

        Occurrence occurrence = new Occurrence(ocurrences, blocks);
        double result = 0d;
        // The cache is used only when the index fits and blocks matches slot 0; any other block
        // count is computed on every call.
        boolean useCache = entropyCache.length > (ocurrences + 1) && ObjectCasts.toInt32(Double.valueOf(entropyCache[0]), 14) == blocks;
        if (useCache) result = entropyCache[ocurrences + 1];
        // A cached 0 counts as a miss, so terms that are 0 (such as zero occurrences) are
        // recomputed through evaluate on every call.
        if (result == 0d) {
            result = evaluate(occurrence);
            if (useCache) entropyCache[ocurrences + 1] = result;
        }

        return result;
    }

    public final int[] getValuesFor(int[] quants) {
        int[] result = new int[quants.length];

        for (int i = 0; i < quants.length; ++i) {
            int index = QuantIndex.index(quants[i]);
            // Positions or columns outside the matrix leave a 0 rate in the result.
            if (i < getPixelCount() && index < maxValue) result[i] = getQuantValues()[i][index];
        }

        return result;
    }
}
