/*
 * Produces candidates by passing a list of runs to SegmentMerger.merge with settings read from
 * BarcodeDecoderConfig.DEFAULT, and reports a fixed threshold of 4.0. It holds no fields, so a
 * snapshot is simply a new instance.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.CandidateSource;
import com.belvovio.parser.internal.barcode.geometry.SegmentMerger;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;

import java.util.List;

/**
 * Default scanning strategy — merges runs with the default configuration, threshold 4.
 */
class DefaultStrategy implements CandidateSource {

    /**
     * extractItems reads its settings through this hook on every call, so a subclass that
     * overrides it changes the merge settings without touching extractItems.
     */
    protected BarcodeDecoderConfig defaultParams() {
        return BarcodeDecoderConfig.DEFAULT;
    }

    public DefaultStrategy() {
    }

    public DefaultStrategy(DefaultStrategy source) {
        // нет полей для копирования
    }

    @Override
    public List<Candidate> extractItems(List<RasterOps.Run2> runs) {
        BarcodeDecoderConfig cfg = defaultParams();
        // The decoder, level and both scores come from the same config object; the last argument
        // is always the literal 0.0f.
        return SegmentMerger.merge(runs, cfg.decoder,
                cfg.getLevel(),
                cfg.getPrimaryScore(),
                cfg.getSecondaryScore(),
                0.0f);
    }

    @Override
    public double getThreshold() {
        return 4.0;
    }

    @Override
    public CandidateSource snapshot() {
        // The copy constructor has nothing to copy, but snapshot still returns a distinct object
        // rather than this one.
        return new DefaultStrategy(this);
    }
}
