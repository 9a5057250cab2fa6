/*
 * Applies a filter built from filter options to a raster image one region at a time. The
 * constructor creates the filter, gives it the image's memory manager and the target bounds, and
 * prepares it. process feeds each region's pixels in and writes any returned buffers back to the
 * image. dispose writes out the pixels the filter held back and then disposes the filter, so
 * callers must dispose to get buffered regions into the image.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.iterables.ResettableIterable;

import java.util.Iterator;

public class FilterProcessor implements PixelProcessor2, Disposable {
    private final RasterImage4 image;
    private final ConvolutionFilter2 filter;

    public FilterProcessor(RasterImage4 target, Rectangle2 region, FilterOptions filterOptions) {
        this.image = target;
        // The created filter must be a ConvolutionFilter2, or this cast throws ClassCastException.
        this.filter = (ConvolutionFilter2) ImageFilter.createFromOptions(filterOptions);
        this.filter.setColorMode(target.getMemoryManager());
        this.filter.setBounds(region);
        this.filter.prepare();
        // For a ConvolutionFilter2, isMultiPass returns false, so image data is not cached here.
        if (this.filter.isMultiPass()) {
            target.cacheData();
        }
    }

    @Override
    public final void process(Rectangle2 region, int[] data, Point2 p1, Point2 p2) {
        ResettableIterable<PixelBuffer> pixelStream = this.filter.filterRegion(region, data);
        // A null stream means the filter buffered the region and will emit it on flush.
        if (pixelStream != null) {
            Iterator iterator = pixelStream.iterator();
            try {
                while (iterator.hasNext()) {
                    PixelBuffer pp = (PixelBuffer) iterator.next();
                    this.image.saveArgb32Pixels(pp.getRect(), pp.getPixels());
                }
            } finally {
                // A Disposable iterator is released even when writing a buffer throws.
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public final void dispose() {
        ResettableIterable<PixelBuffer> pixelStream = this.filter.flushPixels();
        if (pixelStream != null) {
            Iterator iterator = pixelStream.iterator();
            try {
                while (iterator.hasNext()) {
                    PixelBuffer pp = (PixelBuffer) iterator.next();
                    this.image.saveArgb32Pixels(pp.getRect(), pp.getPixels());
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The filter is disposed only after its flushed output has been written.
        this.filter.dispose();
    }
}
