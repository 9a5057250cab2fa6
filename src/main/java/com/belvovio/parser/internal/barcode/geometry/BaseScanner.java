/*
 * Partial Scanner implementation that holds an AbortCheck and supplies default steps, leaving
 * candidate building from segments and copying to subclasses. By default, createParams returns
 * fresh ScanParameters and refine returns its input. createResult merges the candidates into one
 * DecodeResult, then updates that result's geometry against the image, passing 1.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.Segment;

import java.util.List;

public abstract class BaseScanner implements Scanner {
    protected AbortCheck context;

    public BaseScanner(AbortCheck abortCheck) {
        this.context = abortCheck;
    }

    public BaseScanner(BaseScanner baseScanner) {
        // The copy keeps a reference to the same AbortCheck object, so the original and its copies
        // share one context.
        this.context = baseScanner.context;
    }

    @Override
    public abstract List<Candidate> buildCandidates(ByteBitmap2 image, List<Segment> segments);
    
    @Override
    public ScanParameters createParams() {
        return new ScanParameters();
    }

    @Override
    public List<Candidate> refine(List<Candidate> candidates, DecodeResult result) {
        // The result argument is ignored and the same list instance is returned, so a caller that
        // changes the returned list also changes its input.
        return candidates;
    }

    @Override
    public DecodeResult createResult(List<Candidate> candidates, ByteBitmap2 image) {
        // Merging must come first, because updateGeometry works on the merged result.
        DecodeResult singleDecodeResult = BarcodeResultBuilder.mergeItems(candidates);
        BarcodeResultBuilder.updateGeometry(singleDecodeResult, image, 1);
        return singleDecodeResult;
    }

    @Override
    public AbortCheck getContext() {
        return this.context;
    }

    @Override
    public abstract Scanner copyScanner();
}
