/*
 * Declares what a filter implementation supplies: two ways of splitting a flat candidate list into
 * candidate groups, decoding candidates against a ByteBitmap2 into a DecodeResult, an AbortCheck
 * accessor, and copying itself.
 */
package com.belvovio.parser.internal.bundled.imaging.barcode.internal.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.List;

/**
 * Groups scan candidates and decodes them into a result.
 */
public interface LineFilter {
    List<List<Candidate>> filterX(List<Candidate> candidates);

    List<List<Candidate>> filterY(List<Candidate> candidates);

    DecodeResult decode(List<Candidate> candidates, ByteBitmap2 bitmap);

    AbortCheck getAbortCheck();

    LineFilter copy();
}
