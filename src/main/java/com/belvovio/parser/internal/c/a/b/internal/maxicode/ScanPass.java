/*
 * Runs the candidate search along one scan segment. It samples the image along the segment, builds
 * several byte versions of the samples, run-length encodes each one and asks the CandidateSource
 * for pattern matches. Each pass is merged against the candidates collected so far.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.CandidateSource;
import com.belvovio.parser.internal.c.a.b.internal.detection.RowScanner;
import com.belvovio.parser.internal.barcode.geometry.SegmentMerger;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Segment;

import java.util.ArrayList;
import java.util.List;

class ScanPass extends RowScanner.SegmentScanner {

    private boolean fullScan = true;

    public ScanPass(ByteBitmap2 image, List<Segment> segments, CandidateSource validator, int step, int[] alphas, boolean single, AbortCheck monitor){
        super(image, segments, validator, step, alphas, monitor);
        // On images larger than 1000 in both dimensions, when single is false, the wider offsets
        // {2, 3} are used. fullScan is set false, which skips extraction on the raw runs in
        // collectScans.
        if (!single && image.height > 1000 && image.width > 1000) {
            this.offsets = new int[]{2, 3};
            this.fullScan = false;
        }
    }

    @Override
    protected List<Candidate> scanRegion(CandidateSource factory, Segment range){
        ByteBitmap2 strip = LineUtils.extractLineSamples(this.image, range.start, range.end, (byte) 255);
        List<Candidate> results = new ArrayList<Candidate>();
        // The passes run in a fixed order. Each one receives the list built so far, so its hits
        // are merged against earlier hits before they are appended. The first pass normalizes runs
        // with the value 3, and the others use this.offsets.
        results.addAll(scanStrips(results, range, RowScanner.toBytes(strip), factory, new int[]{3}, this.fullScan));
        results.addAll(scanRows(results, range, RowScanner.toScaledBytes(strip, RowScanner.scale, 15, 0.9f), factory, this.offsets, this.fullScan));
        results.addAll(scanRows(results, range, RowScanner.toDefaultBytes(strip), factory, this.offsets, this.fullScan));
        results.addAll(scanRows(results, range, RowScanner.toBytesFlagged(strip, 2, true, 30, 0.9f), factory, this.offsets, this.fullScan));
        return results;
    }

    /**
     * Endpoints are assigned using the byte-array length, which differs from scanStrips, where
     * only the segment ends are given. When vertical is null, the candidates are returned without
     * merging.
     */
    private static List<Candidate> scanRows(List<Candidate> vertical, Segment seg, byte[] lines, CandidateSource factory, int[] alphas, boolean limited){
        List<RasterOps.Run2> runs = RasterOps.encodeRuns(lines);
        float tol = 2.1f;
        List<Candidate> candidates = collectScans(runs, factory, 2.1f, alphas, limited);
        RowScanner.assignEndpointsByLength(candidates, seg.start, seg.end, lines.length);
        return null != vertical ? SegmentMerger.mergeSegments(vertical, candidates, 2.1f) : candidates;
    }

    private static List<Candidate> scanStrips(List<Candidate> font, Segment range, byte[] scan, CandidateSource src, int[] nums, boolean gray){
        List<RasterOps.Run2> indexed = RasterOps.encodeRuns(scan);
        float tol = 2.1f;
        List<Candidate> candidates = collectScans(indexed, src, 2.1f, nums, gray);
        RowScanner.assignEndpoints(candidates, range.start, range.end);
        return null != font ? SegmentMerger.mergeSegments(font, candidates, 2.1f) : candidates;
    }

    /**
     * When gray is true, the raw runs are searched first. Then each value in nums gives one
     * normalized run list whose matches are merged against the candidates so far. If nums is null,
     * only the raw search can add anything.
     */
    private static List<Candidate> collectScans(List<RasterOps.Run2> indexed, CandidateSource src, float tol, int[] nums, boolean gray){
        List<Candidate> candidates = new ArrayList<Candidate>();
        if(gray)
            candidates.addAll(src.extractItems(indexed));

        if (null != nums) {
            for(int i = 0; i < nums.length; ++i) {
                List<RasterOps.Run2> indexed2 = RasterOps.normalizeRuns(indexed, nums[i], true);
                candidates.addAll(SegmentMerger.mergeSegments(candidates, src.extractItems(indexed2), tol));
            }
        }
        return candidates;
    }
}
