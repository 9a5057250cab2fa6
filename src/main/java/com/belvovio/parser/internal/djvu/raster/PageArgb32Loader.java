/*
 * Supplies ARGB32 pixels for a region of a DjVu page by handing the requested rectangle to
 * DecodeScheduler, which calls back a TileLoader once per tile. Each TileLoader decodes the whole
 * page at the given scale when it is built. For each tile it fills the row cache's buffers for
 * that tile's part of the request from this decoded image, then passes those rows to the caller's
 * pixel loader. Caches are cleared after a request ends at the page's bottom-right corner, and raw
 * data loading is not offered.
 */
package com.belvovio.parser.internal.djvu.raster;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.fileformats.djvu.DjvuPage;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileRaster;
import com.belvovio.parser.internal.c.a.i.internal.bitmap.TileRect;
import com.belvovio.parser.internal.c.a.i.internal.chunks.DjvuPageInfo;
import com.belvovio.parser.internal.c.a.i.internal.processing.DecodeScheduler;
import com.belvovio.parser.internal.c.a.i.internal.processing.RectangleCallback;
import com.belvovio.parser.internal.c.a.i.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;

import java.util.Iterator;

public class PageArgb32Loader implements IRasterImageArgb32PixelLoader {

    private final DjvuPage page;
    private final int scale;

    public PageArgb32Loader(DjvuPage page, int scale) {
        this.page = page;
        this.scale = scale;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Always false, so callers must use the ARGB path; both raw-data methods throw
        // NotImplementedException.
        return false;
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle rect, IPartialArgb32PixelLoader pixelLoader) {
        // A new TileLoader is built for each call, so the full page tile is loaded once per
        // requested rectangle, not once per tile.
        DecodeScheduler.decode(rect, new TileLoader(page, scale, rect, pixelLoader), page.getParentImage());
        Rectangle bounds = page.getBounds();

        // Clear miscellaneous cached items after the last area
        if (bounds.getRight() == rect.getRight()
                && bounds.getBottom() == rect.getBottom()
                && page.getRowCache().isComplete()) {
            // This runs only when the request's right and bottom edges equal the page bounds and
            // the row cache reports complete. For example, with page bounds 100 wide and 80 high,
            // a request ending at right 100 and bottom 80 triggers it. A request ending at right
            // 99 does not.
            page.clearCache();
            page.getRowCache().release();
        }
    }

    @Override
    public void loadRawData(Rectangle rect, RawDataSettings rawDataSettings, IPartialRawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }

    private static class TileLoader implements RectangleCallback {
        private final DjvuPage page;
        private final int scale; // Scale factor
        private final Rectangle clipRegion = new Rectangle();
        private final TileRaster decodedImage;
        private final IPartialArgb32PixelLoader loader;

        TileLoader(DjvuPage page, int scale, Rectangle clip, IPartialArgb32PixelLoader loader) {
            this.page = page;
            this.scale = scale;
            // Copies the caller's rectangle into its own field, so later changes to the caller's
            // object do not change the clipping.
            clip.CloneTo(clipRegion); // Copy of the requested area
            this.loader = loader;
            DjvuPageInfo info = this.page.getInfo();
            // The tile spans the full page width and height from the page info; if it comes back
            // null, rows are still passed to the loader without being filled from it.
            this.decodedImage = this.page.loadTile(new TileRect(0, 0, info.getWidth(), info.getHeight()), scale, null);
        }

        @Override
        public void onRectangle(Rectangle tile) {
            // Only the overlap of the scheduled tile and the requested area is handled; a tile
            // outside the request is skipped entirely.
            Rectangle bounds = Rectangle.intersect(clipRegion, tile);
            if (!bounds.isEmpty()) { // Draw a tile
                IntValueCollection collection = page.getRowCache().getRows(bounds); // Get decoded rows
                try {
                    if (decodedImage != null) {
                        // Fill the rows from the decoded page image
                        Iterator iterator = collection.iterate(false).iterator();
                        try {
                            while (iterator.hasNext()) {
                                PixelRowBuffer rowInfo = (PixelRowBuffer) iterator.next();
                                // Copies the row's rectangle out of the decoded page into the
                                // row's own pixel array, starting at index 0 with the row width as
                                // the line stride.
                                decodedImage.copyPixels(rowInfo.bounds.getX(), rowInfo.bounds.getY(), rowInfo.bounds.getWidth(), rowInfo.bounds.getHeight(), rowInfo.getPixels(), 0, rowInfo.bounds.getWidth());
                            }
                        } finally {
                            // The iterator is disposed whenever it supports disposal, even if a
                            // copy throws.
                            if (TypeUtils.isOfType(iterator, IDisposable.class)) {
                                ((IDisposable) iterator).dispose();
                            }
                        }
                    }

                    // Pass the ARGB rows to the loader
                    Iterator iterator = collection.iterate(true).iterator();
                    try {
                        while (iterator.hasNext()) {
                            PixelRowBuffer rowInfo = (PixelRowBuffer) iterator.next();
                            // The loader gets a copy of the row bounds, the pixels, the top-left
                            // point and the exclusive right and bottom corner.
                            loader.process(rowInfo.bounds.Clone(), rowInfo.getPixels(), rowInfo.bounds.getLocation(), new Point(rowInfo.bounds.getRight(), rowInfo.bounds.getBottom()));
                        }
                    } finally {
                        if (TypeUtils.isOfType(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                } finally {
                    // The row collection is disposed after both passes, even if the copy or the
                    // loader throws.
                    collection.dispose();
                }
            }
        }
    }
}
