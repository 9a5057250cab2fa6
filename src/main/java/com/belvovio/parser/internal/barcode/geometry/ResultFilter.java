package com.belvovio.parser.internal.barcode.geometry;

import java.util.List;

/**
 * Interface for filtering barcode detection results.
 * Pipeline stage for refining decoded barcode results.
 */
public interface ResultFilter
{
    /**
     * Filters barcode decode results.
     * @param items Barcode decode results to filter.
     * @return Filtered list of barcode decode results.
     */
    List<DecodeResult> filter(List<DecodeResult> items);
}
