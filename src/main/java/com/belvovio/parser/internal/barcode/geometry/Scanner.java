/*
 * Contract for a scanner that builds candidates from scan segments over a bitmap, refines them
 * against a DecodeResult, merges them into a DecodeResult, exposes its AbortCheck and copies
 * itself. BaseScanner supplies defaults for everything except building and copying.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.Segment;

import java.util.List;

public interface Scanner {
    List<Candidate> buildCandidates(ByteBitmap2 image, List<Segment> segments);

    ScanParameters createParams();

    List<Candidate> refine(List<Candidate> candidates, DecodeResult result);

    DecodeResult createResult(List<Candidate> candidates, ByteBitmap2 image);

    AbortCheck getContext();

    Scanner copyScanner();
}
