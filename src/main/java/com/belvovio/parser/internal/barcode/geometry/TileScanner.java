/*
 * Finds candidates along image segments by sampling bitmap values from each segment's start to its
 * end, converting them with toBytes, and passing them to RowScanner.buildSegments with a candidate
 * source, mode and offsets. scanSegment does this for one segment directly. scanSegments hands the
 * whole list and an AbortCheck to a ScanWorker, whose scanRegion override repeats the same
 * per-segment steps inside RowScanner.ScanTask.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.Segment;

import java.util.List;

class TileScanner extends RowScanner {
    public static List<Candidate> scanSegment(ByteBitmap2 byteBitmap2, Segment segment, CandidateSource candidateSource, int mode, int[] offsets) {
        // This call matches the one in scanRegion below, so single and batched scans produce the
        // same candidates for a segment; keep the two in step when changing either.
        return buildSegments(null, segment, toBytes(LineUtils.extractLineSamples(byteBitmap2, segment.start, segment.end, (byte)-1)), candidateSource, mode, offsets);
    }

    public static List<Candidate> scanSegments(ByteBitmap2 byteBitmap2, List<Segment> list, CandidateSource candidateSource, int mode, int[] offsets, AbortCheck abortCheck) {
        // A new worker is made for each call, so no scan state carries over between calls.
        ScanWorker scanWorker = new ScanWorker(byteBitmap2, list, candidateSource, mode, offsets, abortCheck);
        return scanWorker.scan();
    }

    static class ScanWorker extends RowScanner.ScanTask {
        public ScanWorker(ByteBitmap2 byteBitmap2, List<Segment> list, CandidateSource candidateSource, int mode, int[] offsets, AbortCheck abortCheck) {
            super(byteBitmap2, list, candidateSource, mode, offsets, abortCheck);
        }

        @Override
        protected List<Candidate> scanRegion(CandidateSource candidateSource, Segment segment) {
            // The image, mode and offsets come from the worker's constructor arguments, so every
            // segment in one batch uses the same settings.
            return buildSegments(null, segment, toBytes(LineUtils.extractLineSamples(this.image, segment.start, segment.end, (byte)-1)), candidateSource, this.mode, this.offsets);
        }
    }
}
