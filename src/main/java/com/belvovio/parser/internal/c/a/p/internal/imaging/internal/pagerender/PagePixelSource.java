/*
 * Feeds a page's pixels to a PixelProcessor2 as ARGB32 data, tile by tile, and supports no
 * raw-data loading. The loader passes a TileVisitor to ImageProcessor.processTiles. The visitor
 * holds the whole page's decoded pixel data and clips each tile to the requested rectangle. It
 * fills the page's pixel cache for that area from the decoded data, then streams the cached blocks
 * to the processor. When a request reaches the page's bottom-right corner and the page is cached,
 * the page is reset and its cache is flushed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.PageDimensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.PixelRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.RawPixelData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

public class PagePixelSource implements DataLoader {

    private final RasterImage2 page;
    private final int pageIndex;

    public PagePixelSource(RasterImage2 page, int pageIndex) {
        this.page = page;
        this.pageIndex = pageIndex;
    }

    /**
     * Always false, so callers must use loadPartialArgb32Pixels; the two raw-data methods below
     * throw NotImplementedException.
     */
    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    /**
     * Loads the rectangle tile by tile through a TileVisitor. The page-end test compares only the
     * right and bottom edges, so a rectangle ending at that corner counts as the last region
     * whatever its top-left corner is.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 processor) {
        ImageProcessor.processTiles(rectangle, new TileVisitor(page, pageIndex, rectangle, processor), page.getOwner());
        Rectangle2 pageBounds = page.getBounds();
        boolean isFullPage = (pageBounds.getRight() == rectangle.getRight()) && (pageBounds.getBottom() == rectangle.getBottom());
        if (isFullPage && page.getCurrentSettings().isCached()) {
            // the last region of the page has been loaded: reset the page and flush its cached data
            page.reset();
            page.getCurrentSettings().flush();
        }
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink sink) {
        throw new NotImplementedException();
    }

    /**
     * Tile callback for a single request; the pixel data decoded in the constructor is reused for
     * every tile of that request.
     */
    private static class TileVisitor implements TileCallback {

        private final PixelProcessor2 sink;
        private final RasterImage2 page;
        private final Rectangle2 bounds;
        private final RawPixelData rawPixels;
        private final int pageIndex;

        TileVisitor(RasterImage2 page, int pageIndex, Rectangle2 rectangle, PixelProcessor2 processor) {
            bounds = new Rectangle2();
            this.page = page;
            this.pageIndex = pageIndex;
            rectangle.CloneTo(this.bounds);
            this.sink = processor;
            PageDimensions dimensions = this.page.getDimensions();
            // Decodes the whole page once, from 0,0 to the page's width and height, for this page
            // index. A null result means tiles go to the processor without first being filled from
            // decoded data.
            rawPixels = this.page.getRegionData(
                new PixelRegion(0, 0, dimensions.getWidth(), dimensions.getHeight()),
                this.pageIndex, null);
        }

        @Override
        public void accept(Rectangle2 rectangle) {
            // A tile lying wholly outside the requested rectangle produces nothing.
            Rectangle2 intersection = Rectangle2.intersect(bounds, rectangle);
            if (intersection.isEmpty()) {
                return;
            }
            // The cache covers only the clipped area and is disposed in the outer finally, even if
            // reading or processing throws.
            PixelCache vistmCache = page.getCurrentSettings().cacheRegion(intersection);
            try {
                if (rawPixels != null) {
                    {
                        // First pass, with readTiles(false): writes decoded pixels into each
                        // block's int array at the block's own page position. The block width is
                        // the row stride, so rows are packed without gaps.
                        Iterator iterator = vistmCache.readTiles(false).iterator();
                        try {
                            while (iterator.hasNext()) {
                                DataBlock2 block = (DataBlock2) iterator.next();
                                rawPixels.readPixels(
                                    block.rect.getX(),
                                    block.rect.getY(),
                                    block.rect.getWidth(),
                                    block.rect.getHeight(),
                                    block.getInts(),
                                    0,
                                    block.rect.getWidth());
                            }
                        } finally {
                            // An iterator is disposed only when it implements Disposable.
                            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
                {
                    // Second pass, with readTiles(true): hands each block to the processor with a
                    // copy of its rectangle, its location, and a point built from its right and
                    // bottom edges.
                    Iterator iterator2 = vistmCache.readTiles(true).iterator();
                    try {
                        while (iterator2.hasNext()) {
                            DataBlock2 block = (DataBlock2) iterator2.next();
                            sink.process(block.rect.Clone(), block.getInts(), block.rect.getLocation(),
                                new Point2(block.rect.getRight(), block.rect.getBottom()));
                        }
                    } finally {
                        if (TypeUtils.isAssignable(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            } finally {
                vistmCache.dispose();
            }
        }

    }

}
