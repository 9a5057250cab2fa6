/*
 * Turns gathered block statistics into one quantization table per component through a
 * rate-distortion search. Callers feed samples with addStatistics, then call optimize, which sets
 * the expected block count and the distortion divisor on the shared statistics and runs
 * buildTables. verify runs the same pipeline but also checks rate and PSNR limits, and it reports
 * a message instead of throwing. For each component a RateMatrix and a DistortionMatrix are built
 * over the same quantization range, and TrellisOptimizer picks one quantization value per position
 * within the rate budget from source.getArea().
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.c.a.b.internal.collections.IndexedValue;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.core.IDisposable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.DrawingSettings;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidStateException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValidationException;
import com.belvovio.parser.internal.embedded.libs.common.internal.mathutils.MathHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class QuantizationOptimizer {
    private final DrawingSettings source;
    /**
     * Created on the first addStatistics call with 64 positions per block and source.getMargin()
     * components; until then it stays null, which optimize and buildTables treat as nothing to do.
     */
    private ComponentStatistics statistics;

    public QuantizationOptimizer(DrawingSettings setup) {
        this.source = setup;
    }

    public static QuantizationOptimizer create() {
        return new QuantizationOptimizer(new DrawingSettings());
    }

    public static QuantizationOptimizer create(DrawingSettings setup) {
        return new QuantizationOptimizer(setup);
    }

    public final void addStatistics(int component, double[][] x) {
        if (statistics == null) {
            statistics = new ComponentStatistics(64, source.getMargin());
        }
        statistics.putValues(component, x);
    }

    public final void addStatistics(int component, double[] x) {
        if (statistics == null) {
            statistics = new ComponentStatistics(64, source.getMargin());
        }
        statistics.putValues(component, x);
    }

    public final void addStatistics(int component, int[] x) {
        if (statistics == null) {
            statistics = new ComponentStatistics(64, source.getMargin());
        }
        statistics.putValues(component, x);
    }

    /**
     * Unlike optimize, this throws if it is called before any statistics were added.
     */
    public final boolean isReady() {
        if (statistics == null) {
            throw new BaseXmpException("Statistics isn't ready");
        }
        return statistics.isComplete();
    }

    public final ComponentTable optimize(int sourceCount, int scale) {
        if (statistics == null) {
            return null;
        }
        try {
            // Index and divisor must be set before buildTables runs, because rate building checks
            // histogram totals against the index and distortions are divided by the divisor.
            statistics.setIndex(sourceCount);
            statistics.setDivisor(scale);
            return buildTables();
        } catch (RuntimeException ex) {
            throw new InvalidStateException(StringUtils.concat(new String[]{"Error gathering image statistics : ", ex.getMessage()}));
        }
    }

    /**
     * Called directly, this uses whatever index and divisor the last optimize or verify call set.
     */
    public final ComponentTable buildTables() {
        if (statistics == null) {
            return null;
        }
        try {
            ComponentTable result = new ComponentTable(source.getMargin());

            for (int componentId = 0; componentId < source.getMargin(); componentId++) {
                BlockStatistics block = statistics.getComponent(componentId);
                RateMatrix rates = buildRateMatrix(componentId, statistics);
                DistortionMatrix dist = buildDistortionMatrix(componentId, statistics);
                // The same range from rangeFor bounds both matrices and the trellis, so cells
                // outside it stay 0 and are never searched.
                int[] qualityLevelMap = runTrellis(rates, dist, block.rangeFor(source.getId(), source.getDpi(), source.getPadding()));

                if (qualityLevelMap == null) {
                    throw new ValidationException(StringUtils.format("RD optimized quantization table for {0} is not ready", new Object[]{qualityLevelMap}));
                }
                // Each component contributes its block count, the chosen per-position quantization
                // values, and the rate and distortion those values select.
                result.put(block.getCount(), qualityLevelMap, rates.lookup(qualityLevelMap), dist.lookup(qualityLevelMap));
            }
            return result;
        } catch (RuntimeException ex) {
            throw new InvalidStateException(StringUtils.concat(new String[]{"Error building quantization tables : ", ex.getMessage()}));
        }
    }

    public final String verify(int sourceCount, int scale) {
        String result = "Ok";
        if (statistics == null) {
            return "Statistics is empty";
        }
        // Unlike in optimize, these settings are made outside the try, and they persist after
        // verify returns.
        statistics.setIndex(sourceCount);
        statistics.setDivisor(scale);

        try {
            // The table is created and then discarded, so only its constructor runs.
            new ComponentTable(source.getMargin());
            for (int componentId = 0; componentId < source.getMargin(); componentId++) {
                RateMatrix R;
                DistortionMatrix D;
                int[] qualityLevel;
                BlockStatistics block = statistics.getComponent(componentId);
                R = buildRateMatrix(componentId, statistics);
                D = buildDistortionMatrix(componentId, statistics);
                qualityLevel = runTrellis(R, D, block.rangeFor(source.getId(), source.getDpi(), source.getPadding()));
                if (qualityLevel == null) {
                    throw new ValidationException(StringUtils.format("RD optimized quantization table for {0} is not ready", new Object[]{qualityLevel}));
                }
                // The summed per-position rates of the chosen values must not exceed
                // source.getArea(), which is the same budget given to the trellis.
                if (MathHelper.sumInts(R.lookup(qualityLevel)) > source.getArea()) {
                    throw new InvalidStateException("Achieved rate exceeds the target rate");
                }
                // The PSNR computed from the chosen distortions at source.getDepth() must not
                // exceed source.getHeight().
                if (ComponentTable.psnr(D.lookup(qualityLevel), source.getDepth()) > source.getHeight()) {
                    throw new InvalidStateException(StringUtils.concat(new String[]{"PSNR value exceeds expected limit ", IntFormatter.format(source.getHeight())}));
                }
            }
            return result;
        } catch (RuntimeException ex) {
            // Any failure inside the loop, including the two limit checks above, comes back as a
            // message string rather than an exception.
            return StringUtils.concat(new String[]{"Error verifying quantization tables : ", ex.getMessage()});
        }
    }

    public final RateMatrix buildRateMatrix(int componentNumber, ComponentStatistics cs) {
        try {
            RateMatrix result = new RateMatrix(cs.getBlockSize(), source.getDpi(), source.getWidth());
            BlockStatistics block = cs.getComponent(componentNumber);
            // bit[0][i] and bit[1][i] are the lowest and highest quantization values tried at
            // position i, and both are inclusive.
            int[][] bit = block.rangeFor(source.getId(), source.getDpi(), source.getPadding());
            for (int i = 0; i < cs.getBlockSize(); i++) {
                PixelHistogram stats = block.statsAt(i);
                for (int j = bit[0][i]; j <= bit[1][i]; j++) {
                    // Rebinning the position's histogram at quantization value j gives the token
                    // counts that value would produce.
                    ObjectMap tokens = stats.rebin(j);
                    int occurrences = 0;
                    double tokensRate = 0;
                    Iterator iterator = tokens.iterator();
                    try {
                        while (iterator.hasNext()) {
                            int value = (Integer) ((IndexedValue) iterator.next()).getValue();
                            // Zero counts add nothing to either the rate or the occurrence total.
                            if (value > 0) {
                                tokensRate += result.cachedRate(value, cs.getIndex());
                                occurrences += value;
                            }
                        }
                    } finally {
                        if (TypeUtils.is(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    // The counts at every quantization value must add up to the block count set by
                    // optimize or verify; with an index of 100, counts of 60 and 40 pass, while
                    // counts of 60 and 30 throw.
                    if (occurrences != cs.getIndex()) {
                        throw new ValidationException(StringUtils.format("Rates calculation error : number of {0} does not equal to the number of {1}", new Object[]{occurrences, cs.getIndex()}));
                    }
                    result.setRate(i, j, tokensRate);
                }
            }
            return result;
        } catch (RuntimeException ex) {
            throw new InvalidStateException(StringUtils.concat(new String[]{"Error building rates matrix : ", ex.getMessage()}));
        }
    }

    public final DistortionMatrix buildDistortionMatrix(int componentNumber, ComponentStatistics cs) {
        try {
            DistortionMatrix result = new DistortionMatrix(cs.getBlockSize(), source.getDpi());
            BlockStatistics block = cs.getComponent(componentNumber);
            int[][] bit = block.rangeFor(source.getId(), source.getDpi(), source.getPadding());
            for (int i = 0; i < cs.getBlockSize(); i++) {
                PixelHistogram stats = block.statsAt(i);
                // Bucket values are matched to histogram entries by position, so both lists must
                // have the same size and iteration order.
                ObjectList originalValues = stats.bucketValues(0.25);
                if (originalValues == null || stats == null || stats.getHistogram() == null || originalValues.size() != stats.getHistogram().size()) {
                    throw new ValidationException("Counters for original values and buckets are not the same");
                }
                for (int j = bit[0][i]; j <= bit[1][i]; j++) {
                    double distortion = 0;
                    int n = 0;
                    Iterator iterator = stats.getHistogram().iterator();
                    try {
                        while (iterator.hasNext()) {
                            IndexedValue bucket = (IndexedValue) iterator.next();
                            // Each histogram bucket adds its count times the squared gap between
                            // its original value and the reconstructed value at quantization j;
                            // the total is divided by the divisor when stored.
                            distortion += result.weightedError(((Double) originalValues.get(n)).doubleValue(), ((Integer) bucket.getKey()).intValue(),
                                    ((Integer) bucket.getValue()).intValue(), j);
                            n++;
                        }
                    } finally {
                        if (TypeUtils.is(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    result.setDistortion(i, j, distortion, cs.getDivisor());
                }
            }
            return result;
        } catch (RuntimeException ex) {
            throw new InvalidStateException(StringUtils.concat(new String[]{"Error building distortions matrix : ", ex.getMessage()}));
        }
    }

    public final int[] runTrellis(RateMatrix rates, DistortionMatrix distortions, int[][] bit) {
        try {
            // The trellis gets one row per block position and a rate budget of source.getArea();
            // optimize returns the chosen total rate, and backtrack recovers the per-position
            // values that reach it.
            TrellisOptimizer rdO = new TrellisOptimizer(rates.getBlockCount(), source.getArea(), source);
            int backtrack = rdO.optimize(rates, distortions, bit);
            int[] qualityLevelMap = rdO.backtrack(backtrack, rates);
            return qualityLevelMap;
        } catch (RuntimeException ex) {
            throw new InvalidStateException(StringUtils.concat(new String[]{"RD optimizer error : ", ex.getMessage()}));
        }
    }
}
