package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps.Run2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Implements the common functionality for the single barcode decoders,
/// which decode individual codes from the input bar clusters.
/// </summary>
abstract class BarcodeDecoderBase extends RuleSearch {
    protected abstract DecoderSettings getSettings();

    /**
     * Both fields are overwritten before each search phase and are read by scanSegments; a copy
     * made from another instance takes over that instance's current values.
     */
    protected PatternDataSet state = null;
    protected int stride = 2;

    /// <summary>Scans the input line segments,
    /// based on the current pattern state and stride.
    /// </summary>
    @Override
    public List<DecodeResult> scanSegments(List<Run2> line) {
        // Scanning depends on the mutable state and stride fields, so a call here uses whatever
        // pattern set the last decode step left behind (start, guard or end pattern).
        return ScanHelper.scanRuns(line, state.matrixGroups, stride, getSettings().getMinModuleRatio(), getSettings().copy(), 0);
    }

    /// <summary>Scans the input line segments with the patterns and guard bars of the settings.
    /// </summary>
    @Override
    public List<DecodeResult> findSegments(List<Run2> line) {
        // Unlike scanSegments, this always uses the settings' main patterns and guard bar count,
        // whatever state the instance is in.
        return ScanHelper.scanRuns(line, getSettings().patterns.matrixGroups, getSettings().getGuardBars(), getSettings().getMinModuleRatio(), getSettings().copy(), 0);
    }

    /// <summary>Creates the list of decoding rules for the specified decode type.
    /// </summary>
    protected abstract List<BarcodeDecoder> createRules(BaseDecodeType decodeType);

    /// <summary>Determines the candidate values for the input bars,
    /// based on the clusters built from them.
    /// </summary>
    @Override
    public List<DecodeCandidate> decodeSegments(List<DecodeResult> codes, ByteBitmap2 mode, BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
        List<BarcodeDecoder> rules = createRules(decodeType);

        buffers.abortCheck.checkAbort(true);

        // State and stride are set before buildVariants because it calls back into this instance's
        // scanSegments.
        state = getSettings().patterns;
        stride = getSettings().getGuardBars();
        List<BarCluster> blocks = buildVariants(codes, mode, this, options, buffers.abortCheck);
        buffers.abortCheck.checkAbort(true);
        List<BarCluster> filtered = null;
        // The getType flag picks the loose or the strict line filter; the negated getDecodeType
        // flag is passed through to both.
        if (getSettings().getType())
            filtered = LineValidator.filterLines(blocks, mode, !getSettings().getDecodeType(), getSettings().getMinBars(), buffers.abortCheck);
        else
            filtered = LineValidator.filterLinesStrict(blocks, mode, !getSettings().getDecodeType(), getSettings().getMinBars(), buffers.abortCheck);

        // Step sizes, tried in increasing order
        int[] steps = new int[] { 1, 2, 3 };

        buffers.abortCheck.checkAbort(true);

        // The worker copies the rule list and the steps array, so later changes to either here do
        // not reach the parallel slices.
        DecodeWorker worker = new DecodeWorker(this, filtered, mode, decodeType, buffers, options, rules, steps);
        List<DecodeCandidate> lines = worker.collect();

        buffers.abortCheck.checkAbort(true);

        return filterResults(lines);
    }

    /// <summary>
    /// Drops supplement results with a short text, a small width and a high score.
    /// </summary>
    protected List<DecodeCandidate> filterResults(List<DecodeCandidate> lines) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
        for (int n = 0; n < lines.size(); n++) {
            DecodeCandidate line = lines.get(n);
            // A candidate is dropped only when all four hold: it is a supplement, its text has at
            // most 2 characters, its width is below 0.8 and its score is above 2.0. For example,
            // text "12" with width 0.5 and score 3.0 is dropped, while the same text with score
            // 1.5 is kept.
            if (!line.decodeType.containsAny(DecodeType.SUPPLEMENT) || line.text.length() > 2 || !(line.width < 0.8) || !(2.0F < line.score))
                results.add(line);
        }
        return results;
    }

    /// <summary>Decodes the input line with the specified steps.
    /// </summary>
    protected List<DecodeCandidate> decodeWithSteps(BarCluster entry, ByteBitmap2 mode, BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options, List<BarcodeDecoder> rules, int[] steps) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
        DecodeCandidate result = null;
        // Keeps the results with a low checksum mode, in case no better one is found.
        List<DecodeCandidate> lines = new ArrayList<DecodeCandidate>();

        // Steps are tried in array order, and the first result with a checksum mode above 1 ends
        // the loop at once.
        for (int s = 0; s < steps.length; s++) {
            buffers.abortCheck.checkAbort(true);
            result = decodeAtStep(entry, mode, decodeType, buffers, options, rules, steps[s]);

            if (null != result) {
                // Results with a checksum mode of 0 or 1 are only kept aside, and the search goes
                // on with the next step.
                if (result.checksumMode <= 1) {
                    lines.add(result);
                    result = null;
                }

                if (null != result)
                    break;
            }
        }

        // If no step gave a result, fall back to the best of the kept ones.
        if (null == result && 0 < lines.size())
            result = ListUtils.selectBestCandidate(lines);

        // The returned list always has zero or one entry.
        if (null != result)
            results.add(result);

        return results;
    }

    /// <summary>Attempts to decode the specified cluster with the specified step value.
    /// </summary>
    protected abstract DecodeCandidate decodeAtStep(BarCluster entry, ByteBitmap2 mode, BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options, List<BarcodeDecoder> rules, int step);

    /// <summary>Decodes a single line with the specified decodeType.
    /// </summary>
    protected DecodeCandidate decodeSegment(List<BarCluster> entries, List<BarcodeDecoder> rules, BaseDecodeType decodeType, DecodeOptions2 buffers) {
        BarcodeDecoder.DecodeResult result = findRule(rules, PathUtils.toIntegerArray(entries), decodeType, buffers);
        if (null == result)
            return null;

        DecodeCandidate candidate = new DecodeCandidate(result);
        PathUtils.applyEntries(candidate, entries);
        return candidate;
    }

    /// <summary>
    /// Take the first/last number of edge bars in an line.
    /// </summary>
    protected List<BarCluster> takeEdgeItems(List<BarCluster> entries, int count, boolean atEnd) {
        // With no more entries than count, the input list itself is returned, not a copy.
        if (entries.size() <= count)
            return entries;

        List<BarCluster> items = new ArrayList<BarCluster>();
        // With atEnd true the first count entries are taken, otherwise the last count; for
        // example, 8 entries and count 6 give indexes 0 to 5 or 2 to 7.
        if (atEnd) {
            List<BarCluster> subset = entries.subList(0, count);
            items.addAll(subset);
        } else {
            List<BarCluster> subset = entries.subList(entries.size() - count, entries.size());
            items.addAll(subset);
        }

        return items;
    }

    /// <summary>
    /// Extends the found sequence with the stop pattern found next to its edge.
    /// Returns an empty list if the stop pattern is required but not found.
    /// </summary>
    protected List<BarCluster> extendSequence(List<BarCluster> entries, ByteBitmap2 mode, int step, boolean required, AbortCheck abortCheck) {
        List<BarCluster> items = new ArrayList<BarCluster>();
        // An empty input gives an empty list, which is also the result when a required stop
        // pattern is missing.
        if (entries.size() <= 0) return items;
        items.addAll(entries);

        // This switches the shared state to the end pattern; any scan that follows sees the end
        // pattern until state is set again.
        state = getSettings().endPattern;
        stride = getSettings().getSkipCount();
        boolean atEnd = getSettings().getDecodeType();
        // The search starts from the first entry, or from the last one when the decode type flag
        // is set.
        BarCluster entry = items.get(0);
        if (atEnd)
            entry = items.get(items.size() - 1);

        abortCheck.checkAbort(true);
        BarCluster last = findBarSequence(entry, mode, this, step, atEnd, getSettings().getEndBars(), getSettings().getMaxErrors(), getSettings().isChecksumOptional(), abortCheck);
        if (null == last && required)
            return new ArrayList<BarCluster>();
        else if (null == last)
            return items;

        return replaceEnd(items, last, atEnd);
    }

    /// <summary>
    /// Create all applicable decoders for the specified decode type.
    /// </summary>
    public static List<BarcodeProcessor> createDecoders(BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options) {
        List<BarcodeProcessor> items = new ArrayList<BarcodeProcessor>();
        BarcodeProcessor scanner = null;

        // The UPC-E decoder is added before UPC-A, so with both types requested it comes first in
        // the list.
        scanner = new UpcEDecoder(buffers, options);
        if (scanner.supportsType(decodeType))
            items.add(scanner);

        scanner = new UpcADecoder(buffers, options);
        if (scanner.supportsType(decodeType))
            items.add(scanner);

        return items;
    }

    @Override
    protected SingleDecodeType getSingleType()
    {
        return getSettings().singleType;
    }

    /// <summary>Creates a new decoder instance.
    /// </summary>
    public BarcodeDecoderBase(DecodeOptions2 buffers, DecodeOptions options) {
        super(buffers, options);
    }

    /// <summary>Creates a copy of the specified instance.
    /// </summary>
    public BarcodeDecoderBase(BarcodeDecoderBase source) {
        super(source);
        state = source.state;
        stride = source.stride;
    }

    /// <summary>Decodes the clusters within parallel work slices.
    /// </summary>
    protected static class DecodeWorker extends SearchTask {
        protected List<BarcodeDecoder> patterns;
        protected int[] steps;

        /// <summary>Init the patterns for the specified line and options.
        /// </summary>
        public DecodeWorker(RuleSearch pattern, List<BarCluster> entries, ByteBitmap2 style, BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options, List<BarcodeDecoder> patterns, int[] steps) {
            super(pattern, entries, style, decodeType, buffers, options);
            this.patterns = BarcodeDecoder.copyStrategies(patterns);
            this.steps = steps.clone();
        }

        /// <summary>Decodes the slice's clusters with the help of copied instances.
        /// </summary>
        @Override
        public void run(WorkSlice slice) {
            // A worker that sees an abort skips its whole slice and adds no results, not even
            // partial ones.
            if (context.abortCheck.checkAbort(false)) // Just skip all other chunks after abort call
                return;

            BarcodeDecoderBase scanner = null;
            List<BarcodeDecoder> strategies = null;

            // Each slice works on its own copy of the decoder and rules, since decoding changes
            // the state and stride fields; copying is done under the slice lock.
            synchronized (slice.item) {
                scanner = (BarcodeDecoderBase)owner.copy();
                strategies = BarcodeDecoder.copyStrategies(this.patterns);
            }

            // A local worker list to collect results before entering the main list lock
            List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
            // Entries are spread across slices by striding: slice index i handles entries i, i +
            // count, i + 2 * count and so on.
            for (int n = slice.index; n < entries.size(); n += slice.count) {
                if (context.abortCheck.checkAbort(false)) // Just skip all other chunks after abort call
                    return;

                List<DecodeCandidate> lines = scanner.decodeWithSteps(entries.get(n), style, decodeType, context, options, strategies, steps);
                results.addAll(lines);
            }

            if (context.abortCheck.checkAbort(false)) // Just skip all other chunks after abort call
                return;

            // Results are first collected locally so that the shared found list is locked only
            // once per slice.
            synchronized (slice.item) {
                found.addAll(results);
            }
        }
    }
}
