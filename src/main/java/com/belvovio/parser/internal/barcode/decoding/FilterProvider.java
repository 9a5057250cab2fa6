/*
 * Serves per-page image data for barcode search by sending each request to a filter chosen by
 * ImageFilterMode. The constructor stores the page cache, binarizer context and abort checker,
 * then builds one filter per supported mode into a map that getFilter and putFilter guard with a
 * single lock. getEntity looks up the filter and asks it for a page entity of a numeric kind, with
 * abort checks around that call, and can copy the result. getBitmap, getFilterValues and getGrid
 * call getEntity with kinds 1, 2 and 3 and cast the result. Page count, size and per-page
 * transform come straight from the page cache.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.entities.BitmapEntity;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.entities.Entity2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.entities.FilterEntity;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.entities.PatternEntity;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.generic.ObjectMap;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.barcode.imaging.PageSource;
import com.belvovio.parser.internal.barcode.imaging.PageTransform;

/**
 * Bitmaps provider
 */
public class FilterProvider implements PageSource {
    /**
     * Source of page images
     */
    protected PageCache source;

    /**
     * Filters by mode
     */
    protected ObjectMap<ImageFilterMode, BitmapFilterBase> filters;

    /**
     * Lock for thread-safe dictionary access
     */
    protected Object lock = new Object();

    /**
     * Binarizer context the filters are created with
     */
    protected BinarizerContext context;

    /**
     * Abort checker
     */
    protected AbortCheck counter;

    /**
     * Initializes dictionary of filters by default settings
     */
    protected void initFilters() {
        this.filters = new ObjectMap<>();
        // Each filter gets a new BinarizerContext constructed from this.context, not the shared
        // instance itself.
        GrayBitmapFilter gray = new GrayBitmapFilter(source,
                new BinarizerContext(this.context), counter);
        RegionFilter config = new RegionFilter(source,
                new BinarizerContext(this.context), counter);
        ColorQuantizationBitmapFilter colors = new ColorQuantizationBitmapFilter(source,
                new BinarizerContext(this.context), counter);
        // The median filter takes the gray filter as its input instead of the page cache, so
        // median requests are built on gray output.
        MedianSmoothingFilter median = new MedianSmoothingFilter(gray,
                new BinarizerContext(this.context), counter);
        // Only these four modes are registered, so getEntity throws for any other mode unless
        // putFilter adds one.
        this.filters.add(ImageFilterMode.Gray, gray);
        this.filters.add(ImageFilterMode.ColorQuantization, colors);
        this.filters.add(ImageFilterMode.MedianSmoothing, median);
        this.filters.add(ImageFilterMode.ARGBImage, config);
    }

    /**
     * Returns the filter registered for the mode, or null
     */
    protected final BitmapFilterBase getFilter(ImageFilterMode mode) {
        BitmapFilterBase result = null;
        synchronized (this.lock) {
            // tryGetValue reports through a one-element array; on a miss the result is set to null
            // instead of being read from the array.
            BitmapFilterBase[] resRef = new BitmapFilterBase[]{result};
            result = !this.filters.tryGetValue(mode, resRef) ? null
                    : resRef[0];
        }
        return result;
    }

    protected final void putFilter(ImageFilterMode mode, BitmapFilterBase filter) {
        // Removing an existing entry before adding turns this into a replace; the shared lock
        // keeps getFilter from reading the map while it changes.
        synchronized (this.lock) {
            if (this.filters.containsKey(mode)) {
                this.filters.remove(mode);
            }
            this.filters.add(mode, filter);
        }
    }

    /**
     * Creates new instance of filters
     *
     * @param source  Image grabber used for filters
     * @param context Binarizer context with settings
     * @param counter Abort checker
     */
    public FilterProvider(PageCache source, BinarizerContext context,
                          AbortCheck counter) {
        // These fields must be set before initFilters runs, because it passes source, context and
        // counter to every filter it builds.
        this.counter = counter;
        this.context = context;
        this.source = source;
        this.initFilters();
    }

    @Override
    public final int getPageCount() {
        return this.source.getRegionCount();
    }

    @Override
    public final Size2 getSize() {
        return this.source.getSize();
    }

    /**
     * Gets entity of requested filter
     *
     * @param index  Page number
     * @param filter Filter mode or channel RGB
     * @param kind   Entity key
     * @param copy   Create clone of entity
     * @return Entity by its type
     */
    @Override
    public final Entity2 getEntity(int index, ImageFilterMode filter, int kind, boolean copy) {
        BitmapFilterBase repo = this.getFilter(filter);
        // A mode with no registered filter is treated as an error, not returned as null.
        if (null == repo) {
            throw new NotImplementedException2("Filter not implemented");
        }
        this.counter.checkAbort(true);
        Entity2 res = repo.getOrCreate(index, kind);
        this.counter.checkAbort(true);
        // With copy set, the caller receives res.copy() instead of the instance the filter
        // returned.
        if (copy) {
            res = res.copy();
        }
        return res;
    }

    @Override
    public final ByteBitmap2 getBitmap(int index, ImageFilterMode filter, boolean clone) {
        // Kind 1 must yield a BitmapEntity; any other entity type here fails the cast with
        // ClassCastException.
        return ((BitmapEntity) this.getEntity(index, filter, 1, clone)).bitmap;
    }

    @Override
    public final int[] getFilterValues(int index, ImageFilterMode filter, boolean clone) {
        return ((FilterEntity) this.getEntity(index, filter, 2, clone))
                .values;
    }

    @Override
    public final ArgbGrid getGrid(int index, ImageFilterMode filter, boolean clone) {
        return ((PatternEntity) this.getEntity(index, filter, 3, clone))
                .grid;
    }

    @Override
    public final PageTransform getPage(int index) {
        return this.source.getPageInfo(index);
    }
}
