/*
 * Supplies run-length pattern matches for ScanPass. It matches each line's runs against the
 * pattern set in DecoderConfig.DEFAULT, and it holds no state of its own.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.CandidateSource;
import com.belvovio.parser.internal.barcode.geometry.SegmentMerger;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;

import java.util.ArrayList;
import java.util.List;

public class DefaultScanner implements CandidateSource{

    /**
     * Subclasses can override this to match against a different configuration.
     */
    protected DecoderConfig defaultConfig() {
        return DecoderConfig.DEFAULT;
    }

    public DefaultScanner() {
    }

    public DefaultScanner(DefaultScanner other) {
    }

    @Override
    public List<Candidate> extractItems(List<RasterOps.Run2> line) {
        List<Candidate> candidates = new ArrayList<Candidate>();
        candidates.addAll(SegmentMerger.matchPatterns(line, defaultConfig().decoder, defaultConfig().getSampleCount(), defaultConfig().getHighRatio(), defaultConfig().getLowRatio(), 0.0f));
        return candidates;
    }

    @Override
    public double getThreshold() {
        return 4.0f;
    }

    @Override
    public CandidateSource snapshot() {
        return new DefaultScanner(this);
    }
}
