package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.external.lib.barcode.internal.geometry7.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Provides decoding for the UPC-E barcode.
/// </summary>
class UpcEDecoder extends BarcodeDecoderBase{
    /// <summary>
    /// Gets type-specific settings for this class.
    /// </summary>
    /// <returns>A DecoderSettings instance with type-specific settings.</returns>
    @Override
    protected DecoderSettings getSettings() {
        return UpceDecoderSettings.INSTANCE;
    }

    /// <summary>Creates the list of decoding rules for the specified decode type.
    /// </summary>
    @Override
    protected List<BarcodeDecoder> createRules(BaseDecodeType decodeType) {
        List<BarcodeDecoder> rules = new ArrayList<BarcodeDecoder>();
        // Only UPC-E gets a rule; any other decode type gives an empty rule list.
        if (decodeType.containsAny(DecodeType.UPCE)) rules.add(new UpcEScanner());
        return rules;
    }

    /// <summary>Check if this type of decoding is supported
    /// by the current scanner instance.
    /// </summary>
    @Override
    public boolean supportsType(BaseDecodeType decodeType) {
        return decodeType.containsAny(DecodeType.UPCE);
    }

    /// <summary>
    /// Creates a copy of the specified instance.
    /// </summary>
    @Override
    public BarcodeProcessor copy() {
        return new UpcEDecoder(this);
    }

    /// <summary>
    /// Creates a new decoder instance.
    /// </summary>
    /// <param name="buffers">The decode buffers collection.</param>
    public UpcEDecoder(DecodeOptions2 buffers, DecodeOptions options) {
        super(buffers, options);
    }

    /// <summary>Creates a copy of the specified instance.
    /// </summary>
    public UpcEDecoder(UpcEDecoder source) {
        super(source);
    }

    /// <summary>Decodes the input line with the specified step.
    /// </summary>
    /// <param name="entry">Input line.</param>
    /// <param name="mode">The bitmap of the line bars.</param>
    /// <param name="decodeType">The type of the existing barcode on bitmap.</param>
    /// <param name="buffers">The decode buffers collection.</param>
    /// <param name="rules">The list of rules to be used for this analysis round.</param>
    /// <returns>The decoded candidate, or null.</returns>
    @Override
    protected DecodeCandidate decodeAtStep(BarCluster entry, ByteBitmap2 mode, BaseDecodeType decodeType, DecodeOptions2 buffers, DecodeOptions options, List<BarcodeDecoder> rules, int step) {
        boolean atEnd = getSettings().getDecodeType();
        BarcodeDecoder.DecodeResult result = null;
        // The start pattern and check bar count are set here, before findBarSequences scans
        // through this instance.
        state = getSettings().startPattern;
        stride = getSettings().getCheckBars();

        buffers.abortCheck.checkAbort(true);
        // The start sequence search uses a fixed count of 6, which matches the 6 edge items kept
        // just below.
        List<BarCluster> entries = findBarSequences(entry, mode, this, step, atEnd, getSettings().getStartBars(),
                getSettings().getMiddleBars(), true, 6, 0.0F, -1.0, buffers.abortCheck);
        if (entries.size() <= 0)
            return null;

        // Extend the begin line with the found start sequence of codes
        buffers.abortCheck.checkAbort(true);
        // The input line is appended on the side chosen by atEnd, and the result is then trimmed
        // to its 6 edge items.
        entries = addAtEnd(entries, entry, atEnd);
        entries = takeEdgeItems(entries, 6, atEnd);

        buffers.abortCheck.checkAbort(true);

        // Extend the found line with the final stop value
        entries = extendSequence(entries, mode, step, true, buffers.abortCheck);

        // First, we try simply the original sequence, as is
        result = this.findRule(rules, PathUtils.toIntegerArray(entries), decodeType, buffers);
        if (null == result) {
            // Next, we try the filtered variants of the sequence
            buffers.abortCheck.checkAbort(true);
            // At most 64 filtered variants are generated, and each one is checked by the UPC-E
            // validator before the rules are matched against it.
            List<Integer[]> sequences = ListUtils.filterCandidates(entries, 64, null, new UpcEValidator(), buffers);

            List<BarcodeDecoder.DecodeResult> results = matchRules(sequences, rules, decodeType, buffers);
            if (0 < results.size())
                result = ListUtils.selectBestResult(results);
        }

        if (null == result)
            return null;

        DecodeCandidate candidate = new DecodeCandidate(result);
        PathUtils.applyEntries(candidate, entries);

        // The decoder's own size is used only for results with at most one step and a positive
        // width and height.
        if (result.stepCount <= 1 && 0 < result.width && 0 < result.height) {
            candidate.width = result.width;
            candidate.height = result.height;
        }

        // Validate the final patterns of weak candidates
        if (null != candidate && (candidate.checksumMode <= 1 || candidate.height < 0.78)) {
            buffers.abortCheck.checkAbort(true);

            // Both edge lines of the sequence have to pass the end check.
            boolean isValid = LineValidator.checkEnd(entries.get(0), mode, false, getSettings().getWidthFactor(), 0);
            isValid &= LineValidator.checkEnd(entries.get(entries.size() - 1), mode, true, getSettings().getWidthFactor(), 0);
            if (!isValid)
                return null;

            // Reject the candidates whose width is too small relative to their score
            double wx = (GeometryUtils.distance(candidate.pattern.corner1, candidate.pattern.corner4) + GeometryUtils.distance(candidate.pattern.corner2, candidate.pattern.corner3)) / 2.0;
            if (wx / candidate.score < 6.0)
                return null;
        }

        buffers.abortCheck.checkAbort(true);

        return candidate;
    }

    /// <summary>
    /// Validates candidate sequences with the UPC-E scanner.
    /// </summary>
    protected static class UpcEValidator implements ListUtils.CandidateFilter {
        public UpcEScanner upcE = new UpcEScanner();

        @Override
        public boolean isValid(Integer[] chain) {
            return upcE.isValid(chain);
        }
    }
}
