package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.imaging.PageCache;

/**
 * Base class for bitmap filters based on cache
 */
abstract class SourceFilter extends BitmapFilterBase {
    /**
     * Fetcher for raw data
     */
    protected PageCache source;

    /**
     * Stores the page cache that subclasses read from. getLength reports the cache's region count.
     */
    public SourceFilter(PageCache source, BinarizerContext context,
                        AbortCheck counter) {
        super(context, counter);
        this.source = source;
    }

    /**
     * Returns count of pages in source
     *
     * @return Page count
     */
    @Override
    public int getLength() {
        // The filter's length always equals the number of regions in the source.
        return this.source.getRegionCount();
    }
}
