package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;

import java.util.List;

/**
 * Interface for sources that generate barcode candidate items.
 * Defines methods for scanning line chains to detect potential barcodes.
 */
public interface CandidateSource
{
    List<ResultFilterBase> extractItems(List<RasterOps.Run2> chains);

    /**
     * This returns an independent source for separate use.
     */
    CandidateSource snapshot();

    double getThreshold();
}
