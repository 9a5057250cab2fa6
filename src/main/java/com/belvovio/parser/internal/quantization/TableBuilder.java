/*
 * Builds rate-distortion optimized quantization tables from collected block samples. Callers feed
 * blocks through addBlockSamples, then buildTables records the totals and builds one table per
 * component. For each component, the histograms give a rate matrix and a distortion matrix, and a
 * trellis search then picks one quantization value per pixel position. Each stage wraps any
 * RuntimeException in a WrappedException with its own prefix, so nested failures carry stacked
 * prefixes.
 */
package com.belvovio.parser.internal.quantization;

import com.belvovio.parser.internal.core.common.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.common.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.common.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.common.shared.internal.errors.StateException;
import com.belvovio.parser.internal.core.common.shared.internal.errors.WrappedException;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.ImageGeometry;
import com.belvovio.parser.internal.core.common.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;

import java.util.Iterator;

public class TableBuilder {
    public TableBuilder(ImageGeometry settings) {
        source = settings;
    }

    private final ImageGeometry source;
    /**
     * Stays null until the first block arrives, and the build methods then return null.
     */
    private ComponentBlocks samples;

    public final void addBlockSamples(int color, double[] pixels) {
        if (samples == null) {
            int blockSize = source.getArea();
            // The first argument sets a block size of 64 samples, and the geometry area becomes
            // the number of component slots.
            samples = new ComponentBlocks(64, blockSize);
        }

        samples.addSamples(color, pixels);
    }

    public final QuantizationTables buildTables(int totalLeaves, int totalBlocks) {
        try {
            if (samples == null) return null;
            // Both totals must be set before building: rates check group counts against the total
            // count, and distortions divide by the block count.
            samples.setTotalCount(totalLeaves);
            samples.setBlockCount(totalBlocks);
            // A failure inside is wrapped twice, first as a table-building error and then as a
            // statistics error.
            return buildQuantizationTables();
        } catch (RuntimeException exception) {
            throw new WrappedException(StringHelper.concat(new String[]{"Error gathering image statistics : ", exception.getMessage()}));
        }
    }

    public final QuantizationTables buildQuantizationTables() {
        try {
            if (samples == null) return null;
            QuantizationTables quantTables = new QuantizationTables(source.getArea());
            // Every component number from 0 to area-1 must have received samples; a missing one
            // leaves a null statistics object, and the resulting exception is wrapped.
            for (int colorNum = 0; colorNum < source.getArea(); ++colorNum) {
                // extracting required data
                PixelBlockStatistics stats = samples.getComponent(colorNum);
                // Rates and distortions come from the same histograms and the same bounds, so
                // their rows and columns line up for the optimizer.
                RateMatrix ratesMap = computeRates(colorNum, samples);
                DistortionMatrix distoritionsMap = computeDistortions(colorNum, samples);

                // select optimal quantization table
                int[] indices = optimizeQuantization(ratesMap, distoritionsMap,
                        stats.getBounds(source.getHeight(), source.getBitDepth(), source.getCachedArea()));

                // backtrack returns null only for a negative best rate.
                if (indices == null) {
                    throw new StateException(StringHelper.format("RD optimized quantization table for {0} is not ready", new Object[]{indices}));
                }

                // The rates and distortions stored here are those of the chosen index at each
                // position, not the full matrices.
                quantTables.addComponent(stats.getCurrentPixel(), indices, ratesMap.getValuesFor(indices),
                        distoritionsMap.getDistortionsFor(indices));
            }
            return quantTables;
        }
        catch (RuntimeException exception) {
            throw new WrappedException(StringHelper.concat(new String[]{"Error building quantization tables : ", exception.getMessage()}));
        }
    }

    public final RateMatrix computeRates(int color, ComponentBlocks samples) {
        try {
            // Rows follow the block size, columns follow the bit depth, and the geometry width is
            // the rate scale.
            RateMatrix result = new RateMatrix(samples.getBlockSize(), source.getBitDepth(), source.getWidth());
            PixelBlockStatistics pixelStats = samples.getComponent(color);
            // bounds[0] and bounds[1] hold the inclusive lowest and highest candidate values for
            // each pixel position.
            int[][] bounds = pixelStats.getBounds(source.getHeight(), source.getBitDepth(), source.getCachedArea());
            for (int pixelNum = 0; pixelNum < samples.getBlockSize(); ++pixelNum) {
                Histogram stats = pixelStats.getPixelStatistics(pixelNum);

                for (int value = bounds[0][pixelNum]; value <= bounds[1][pixelNum]; ++value) {
                    // Keys are half units, so grouping by value merges samples into bins value
                    // units wide; with value 4, keys 0 to 7 (samples 0 to 3.5) share group 0. A
                    // value of 0 throws ArithmeticException.
                    Dictionary<Integer, Integer> grouped = stats.groupByBucket(value);
                    double summary = 0d;
                    int testCount = 0;

                    Iterator<KeyValuePair<Integer, Integer>> iterator = grouped.iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair<Integer, Integer> bucketValue = iterator.next();
                            int probability = bucketValue.getValue();
                            if (probability > 0) {
                                // Each non-empty group adds -p·log2(p) with p = its count over the
                                // total count, so the sum is the entropy of the samples quantized
                                // at this value.
                                summary += result.getRate(probability, samples.getTotalCount());
                                testCount += probability;
                            }
                        }
                    } finally {
                        if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    // The groups must account for every sample, so each histogram must hold
                    // exactly the totalLeaves count passed to buildTables.
                    if (testCount != samples.getTotalCount()) {
                        throw new StateException(
                                StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                                        new Object[]{testCount, samples.getTotalCount()}));
                    }
                    result.setRate(pixelNum, value, summary);

                }
            }
            return result;
        } catch (RuntimeException exception) {
            throw new WrappedException(StringHelper.concat(new String[]{"Error building rates matrix : ", exception.getMessage()}));
        }
    }

    public final DistortionMatrix computeDistortions(int color, ComponentBlocks samples) {
        try {
            DistortionMatrix result = new DistortionMatrix(samples.getBlockSize(), source.getBitDepth());
            PixelBlockStatistics pixelStats = samples.getComponent(color);
            int[][] bounds = pixelStats.getBounds(source.getHeight(), source.getBitDepth(), source.getCachedArea());

            for (int pixel = 0; pixel < samples.getBlockSize(); ++pixel) {
                Histogram stats = pixelStats.getPixelStatistics(pixel);
                // The centers are offset by a quarter unit away from zero and come in bucket
                // iteration order; the size check confirms there is one center per bucket.
                List<Double> samplesList = stats.getBucketCenters(0.25);
                if (samplesList == null || stats == null || stats.getBuckets() == null ||
                        samplesList.size() != stats.getBuckets().size()) {
                    throw new StateException("Counters for original values and buckets are not the same");
                }

                for (int q = bounds[0][pixel]; q <= bounds[1][pixel]; ++q) {
                    double summary = 0d;
                    int index = 0;
                    Iterator<KeyValuePair<Integer, Integer>> iterator = stats.getBuckets().iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair<Integer, Integer> kvp = iterator.next();
                            // index walks the centers in step with this second walk over the same
                            // buckets, which relies on both walks visiting the buckets in the same
                            // order.
                            summary += result.computeDistortion(samplesList.get_Item(index++), kvp.getKey(), kvp.getValue(), q);
                        }
                    } finally {
                        if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    // The summed squared error is stored as a mean per block.
                    result.setDistortion(pixel, q, summary, samples.getBlockCount());
                }
            }
            return result;
        } catch (RuntimeException exception) {
            throw new WrappedException(StringHelper.concat(new String[]{"Error building distortions matrix : ", exception.getMessage()}));
        }
    }

    public final int[] optimizeQuantization(RateMatrix ratesMap, DistortionMatrix distoritionsMap, int[][] bounds) {
        try {
            // One trellis stage per pixel position; computeArea sets the largest total rate
            // allowed.
            TrellisOptimizer optimizer = new TrellisOptimizer(ratesMap.getPixelCount(), source.computeArea(), source);
            // optimize returns the cumulative rate of the best path, and backtrack turns it back
            // into one value per position.
            int optimalRate = optimizer.optimize(ratesMap, distoritionsMap, bounds);
            return optimizer.backtrack(optimalRate, ratesMap);
        } catch (RuntimeException exception) {
            throw new WrappedException(StringHelper.concat(new String[]{"RD optimizer error : ", exception.getMessage()}));
        }

    }
}
