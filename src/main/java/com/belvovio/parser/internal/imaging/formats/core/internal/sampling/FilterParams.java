package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Row extractor that does nothing.
 */
class FilterParams implements ShortRowProcessor {

    /**
     * Leaves the row unchanged for components that need no reduction.
     */
    @Override
    public final void processRow(short[] rowData, int stride) {
    }
}
