package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.List;

/**
 * Filters barcode detection results by various criteria.
 * Provides filters for barcode type, bar index and score range.
 */
public class BarcodeFilter
{
    /**
     * Filters results by barcode type.
     * Returns only results matching the specified SingleDecodeType.
     */
    public static List<ResultFilterBase> filterByType(final java.util.List<ResultFilterBase> results, final SingleDecodeType type)
    {
        java.util.List<ResultFilterBase> output = new java.util.ArrayList<ResultFilterBase>();
        for (int i = 0; i < results.size(); i++)
        {
            ResultFilterBase result = results.get(i);
            if (result.decodeType == type)
            {
                output.add(result);
            }
        }
        return output;
    }

    /**
     * Filters results by type and bar index.
     * Returns results matching both the specified type and the exact bar index.
     */
    public static List<ResultFilterBase> filterByTypeAndIndex(final java.util.List<ResultFilterBase> results, final SingleDecodeType type, final int index)
    {
        java.util.List<ResultFilterBase> output = new java.util.ArrayList<ResultFilterBase>();
        for (int i = 0; i < results.size(); i++)
        {
            ResultFilterBase result = results.get(i);
            // The bar field is compared with the given index as the bar number.
            if (result.bar == index && result.decodeType == type)
            {
                output.add(result);
            }
        }
        return output;
    }

    /**
     * Filters results by a range derived from size.
     * The lower bound is the larger of size*borderLow and size-2, the upper
     * bound the smaller of size*borderHigh and size+3; filtering is done by
     * filterBySizeRange.
     */
    public static List<ResultFilterBase> filterByAreaRange(final java.util.List<ResultFilterBase> results, final float size, final float borderLow, final float borderHigh)
    {
        // Example: size 10, borderLow 0.9 and borderHigh 1.2 give the range max(9, 8) = 9 to
        // min(12, 13) = 12.
        return filterBySizeRange(results, MathUtil.max(size * borderLow, size - 2), MathUtil.min(size * borderHigh, size + 3));
    }

    /**
     * Filters results by score range.
     * Returns only results whose score is not outside the min-max range (inclusive).
     */
    public static List<ResultFilterBase> filterBySizeRange(final java.util.List<ResultFilterBase> results, final float minSize, final float maxSize)
    {
        java.util.List<ResultFilterBase> output = new java.util.ArrayList<ResultFilterBase>();
        for (int i = 0; i < results.size(); i++)
        {
            ResultFilterBase result = results.get(i);
            // The negated comparisons keep both bounds inclusive. A NaN score is also kept,
            // because every comparison with NaN is false.
            if (!(result.score < minSize) && !(maxSize < result.score))
            {
                output.add(result);
            }
        }
        return output;
    }
}
