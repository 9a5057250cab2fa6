package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.List;

/**
 * Interface for filtering and processing barcode line detection results.
 * Defines methods for item grouping, decoding, and execution context.
 */
public interface LineFilter
{
    AbortCheck getSource();

    List<List<ResultFilterBase>> groupItems(List<ResultFilterBase> items);

    List<List<ResultFilterBase>> groupByProximity(List<ResultFilterBase> items);

    DecodeResult decodeCluster(List<ResultFilterBase> items, ByteBitmap2 scale);

    /**
     * Workers call copy under a lock and use each copy from one thread only.
     */
    LineFilter copy();
}
