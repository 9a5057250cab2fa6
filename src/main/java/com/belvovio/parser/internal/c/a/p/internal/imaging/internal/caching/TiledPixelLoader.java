/*
 * Moves ARGB32 pixels between callers and a BooleanItem's store, which is either a PixelCache or a
 * byte stream laid out row by row at the source width with 4 bytes per pixel. Reads split the
 * requested rectangle into horizontal bands small enough for int-indexed buffers, fill each buffer
 * block from the store, snap pixels to the source palette when one is set, and pass every block to
 * the processor. Writes copy a caller array back in one run for full-width regions, or row by row
 * otherwise. Read failures become CacheError objects, thrown at once when the cache flag is set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.errors.ImageArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.BufferUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachingPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public final class TiledPixelLoader {
    /**
     * When true, every CacheError built by this loader throws from its constructor, so the read
     * methods never return one.
     */
    private final boolean cacheEnabled;
    private final BooleanItem source;

    TiledPixelLoader(boolean cacheEnabled, BooleanItem source) {
        this.cacheEnabled = cacheEnabled;
        this.source = source;
    }

    DataLoader asLoader() {
        return new PixelLoaderAdapter(this);
    }

    public CacheError processTiles(Rectangle2 rect, PixelProcessor2 processor) {
        CacheError error = null;
        // tileArea goes negative when the int product overflows; tileBytes uses long arithmetic so
        // the 4-bytes-per-pixel size is exact.
        int tileArea = rect.getWidth() * rect.getHeight();
        long tileBytes = (long) rect.getWidth() * rect.getHeight() * 4L;
        // Starts at four, or the height if that is smaller. The first loop pass doubles it, so a
        // split region gets at least eight bands unless it is shorter than that.
        int tileGrid = MathUtils.min(4, rect.getHeight());
        int nominalTileHeight = rect.getHeight();
        int tileWidth = rect.getWidth();
        int actualTileHeight = nominalTileHeight;
        boolean useBoundedTiles = false;
        ObjectList plan = new ObjectList();

        // Split the region into horizontal bands until one band fits into an int-indexed buffer.
        while (tileArea < 0 || tileBytes > 0x7FFFFFFF) {
            // Example: 60000 x 10001 is 2,400,240,000 bytes, which is over the limit. tileGrid
            // becomes 8, so bands are 10001 / 8 = 1250 rows, or 300,000,000 bytes, and the loop
            // ends.
            useBoundedTiles = true;
            tileGrid = MathUtils.min(tileGrid * 2, nominalTileHeight);
            actualTileHeight = nominalTileHeight / tileGrid;
            tileArea = tileWidth * actualTileHeight;
            tileBytes = (long) tileWidth * actualTileHeight * 4L;
        }

        if (useBoundedTiles) {
            for (int index = 0; index < tileGrid; index++) {
                plan.addItem(new Rectangle2(
                        rect.getX(),
                        rect.getY() + (index * actualTileHeight),
                        tileWidth,
                        actualTileHeight));
            }
            // Integer division leaves rows uncovered; in the example 10001 - 1250 * 8 = 1 row goes
            // into a last, shorter band.
            int remaining = nominalTileHeight - actualTileHeight * tileGrid;
            if (remaining > 0) {
                plan.addItem(new Rectangle2(
                        rect.getX(),
                        rect.getY() + (actualTileHeight * tileGrid),
                        tileWidth,
                        remaining));
            }
        } else {
            // A region that already fits is processed as one band, using a copy of the rectangle.
            plan.addItem(rect.Clone());
        }

        Iterator<Rectangle2> iterator = plan.iterator();
        try {
            while (iterator.hasNext()) {
                // Bands run top to bottom, and processing stops at the first returned error, which
                // is passed back; the plan's iterator is disposed either way.
                error = processTile(iterator.next(), processor);
                if (error != null) {
                    break;
                }
            }
        } finally {
            ((Disposable) iterator).dispose();
        }
        return error;
    }

    public void writePixels(Rectangle2 rect, int[] pixels) {
        int width = source.getWidth();
        // The requested rectangle is first passed through getFittingRectangle with the pixel array
        // and the source dimensions, and all offsets below use the result.
        Rectangle2 bounded = Image2.getFittingRectangle(rect, pixels, width, source.getHeight());
        int x = bounded.getLeft();
        int right = bounded.getRight();
        int y = bounded.getTop();
        int rectWidth = bounded.getWidth();
        int rectHeight = bounded.getHeight();
        PixelCache cache = source.getPixelCache();

        // A region spanning whole rows is one contiguous run in the store starting at row y, so it
        // is written in a single store or stream pass; rectWidth equals the source width here.
        if (x == 0 && right == width) {
            if (cache != null) {
                PixelCache.store(pixels, 0L, cache, (long) y * rectWidth, rectWidth * rectHeight);
            } else {
                writeLinear(pixels, rectWidth * rectHeight * 4, y, rectWidth);
            }
            return;
        }

        if (cache != null) {
            // Otherwise each row is stored separately and the store offset advances by the source
            // width. For example, width 100, x 10 and y 5 start at 510, then 610, while the pixel
            // array advances by rectWidth.
            long offset = (long) y * width + x;
            for (long row = 0L; row < rectHeight; row++) {
                PixelCache.store(pixels, row * rectWidth, cache, offset, rectWidth);
                offset += width;
            }
        } else {
            writeRect(pixels, x, y, rectWidth, rectHeight);
        }
    }

    private static void quantizeToPalette(int[] pixels, Palette palette) {
        // Replaces each pixel in place with the ARGB value of the palette entry that
        // CachingPalette reports as nearest, so the output holds only palette colors.
        CachingPalette cache = new CachingPalette(palette);
        int length = pixels.length;
        for (int i = 0; i < length; i++) {
            pixels[i] = palette.getArgb32Color(cache.getNearestColorIndex(pixels[i]));
        }
    }

    private CacheError processTile(Rectangle2 rect, PixelProcessor2 processor) {
        int tileArea = rect.getWidth() * rect.getHeight();
        // The buffer for this band comes from the source's buffer factory. Its pixels arrive block
        // by block, each with its own rectangle and int array, and the buffer is disposed in the
        // outer finally.
        PixelCache cache = source.getBufferFactory().createBuffer(rect);
        try {
            Iterator<?> iterator = cache.getBlocks(false).iterator();
            try {
                while (iterator.hasNext()) {
                    DataBlock2 block = ((DataBlock2) iterator.next());
                    CacheError tileError = null;
                    int x = block.rect.getLeft();
                    int y = block.rect.getTop();
                    int blockHeight = block.rect.getHeight();
                    int blockWidth = block.rect.getWidth();
                    int[] pixels = block.getInts();

                    // Same layout rule as writePixels: a block starting at column 0 and spanning
                    // the source width is one contiguous run. Otherwise rows are read one at a
                    // time, with the source width as the stride.
                    if (x == 0 && blockWidth == source.getWidth()) {
                        if (source.getPixelCache() != null) {
                            PixelCache.load(source.getPixelCache(), (long) y * blockWidth, pixels, 0L, (long) blockWidth * blockHeight);
                        } else {
                            tileError = readLinear(pixels, blockWidth * blockHeight * 4, y, blockWidth);
                        }
                    } else if (source.getPixelCache() != null) {
                        long offset = (long) y * source.getWidth() + x;
                        for (long row = 0L; row < blockHeight; row++) {
                            PixelCache.load(source.getPixelCache(), offset, pixels, row * blockWidth, blockWidth);
                            offset += source.getWidth();
                        }
                    } else {
                        tileError = readRect(pixels, x, y, blockWidth, blockHeight);
                    }

                    // A read error ends the band before the processor sees the partly filled
                    // block.
                    if (tileError != null) {
                        return tileError;
                    }
                    if (source.getPalette() != null) {
                        quantizeToPalette(pixels, source.getPalette());
                    }
                    // The processor receives the block rectangle, its pixels, the top-left corner
                    // and the point just past the bottom-right corner.
                    processor.process(block.rect, pixels,
                            new Point2(x, y),
                            new Point2(x + blockWidth, y + blockHeight));
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            cache.dispose();
        }
        return null;
    }

    private void writeLinear(int[] pixels, int byteCount, int y, int width) {
        // The buffer holds at most 1 MiB, so large regions are copied in chunks instead of through
        // one byte array of the full size.
        byte[] buffer = new byte[MathUtils.min(1048576, byteCount)];
        // Rows are full width here, so the run begins y rows of width pixels, at 4 bytes each,
        // into the stream.
        long offset = (long) y * width * 4L;
        DwgOutputStream stream = source.getDataStreamContainer();
        stream.seek(offset, 0);
        int written = 0;
        while (byteCount > 0) {
            int chunk = MathUtils.min(1048576, byteCount);
            // written counts bytes, so written / 4 is the next int index. Every chunk is a
            // multiple of 4 because both 1048576 and byteCount are.
            BufferUtils.INSTANCE.copyToBytes(pixels, written / 4, buffer, 0, chunk);
            stream.write(buffer, 0, chunk);
            written += chunk;
            byteCount -= chunk;
        }
    }

    private void writeRect(int[] pixels, int x, int y, int width, int height) {
        byte[] buffer = new byte[width * 4];
        DwgOutputStream stream = source.getDataStreamContainer();
        for (int row = 0; row < height; row++) {
            BufferUtils.INSTANCE.copyToBytes(pixels, row * width, buffer, 0, buffer.length);
            // Each row needs its own seek because rows of a partial-width rectangle are not
            // adjacent in the stream; the offset is (row * source width + x) * 4 bytes.
            stream.seek(((long) (y + row) * source.getWidth() + x) * 4L, 0);
            stream.write(buffer, 0, buffer.length);
        }
    }

    private CacheError readLinear(int[] pixels, int byteCount, int y, int width) {
        byte[] buffer = new byte[MathUtils.min(1048576, byteCount)];
        long offset = (long) y * width * 4L;
        DwgOutputStream stream = source.getDataStreamContainer();
        stream.seek(offset, 0);
        int written = 0;
        while (byteCount > 0) {
            int chunk = MathUtils.min(1048576, byteCount);
            // A short read means the stream holds fewer bytes than the region needs, which is
            // reported as an error with code IMAGE_EXCEPTION.
            if (stream.read(buffer, 0, chunk) != chunk) {
                return new CacheError("Cannot read the cached color data. Cannot continue execution.", 1, cacheEnabled);
            }
            BufferUtils.INSTANCE.copyFromBytes(buffer, 0, pixels, written / 4, chunk);
            written += chunk;
            byteCount -= chunk;
        }
        return null;
    }

    private CacheError readRect(int[] pixels, int x, int y, int width, int height) {
        byte[] buffer = new byte[width * 4];
        DwgOutputStream stream = source.getDataStreamContainer();
        for (int row = 0; row < height; row++) {
            stream.seek(((long) (y + row) * source.getWidth() + x) * 4L, 0);
            if (stream.read(buffer, 0, buffer.length) != buffer.length) {
                return new CacheError("Cannot read the cached color data. Cannot continue execution.", 1, cacheEnabled);
            }
            BufferUtils.INSTANCE.copyFromBytes(buffer, 0, pixels, row * width, buffer.length);
        }
        return null;
    }

    /**
     * Carries a message and an ErrorCode value; throwError turns code IMAGE_EXCEPTION into
     * ImageArgumentException and any other code into OutOfMemoryError.
     */
    public static class CacheError {
        private final String message;
        private final int code;

        // Throws right away when throwNow is set; otherwise the error is returned to the caller.
        CacheError(String message, int code, boolean throwNow) {
            this.message = message;
            this.code = code;
            if (throwNow) {
                throwError();
            }
        }

        void throwError() {
            if (code == ErrorCode.IMAGE_EXCEPTION) {
                throw new ImageArgumentException(message);
            }
            throw new OutOfMemoryError(message);
        }

        /**
         * Integer constants registered with EnumBase under the names OutOfMemoryException and
         * ImageException, for values 0 and 1.
         */
        public static final class ErrorCode extends EnumBase {
            public static final int OUT_OF_MEMORY = 0;
            public static final int IMAGE_EXCEPTION = 1;

            private ErrorCode() {
            }

            static {
                register(new ErrorCodeRegistrar());
            }

            private static final class ErrorCodeRegistrar extends EnumRegistration {
                ErrorCodeRegistrar() {
                    super(ErrorCode.class, Integer.class);
                    addConstant("OutOfMemoryException", 0L);
                    addConstant("ImageException", 1L);
                }
            }
        }
    }

    /**
     * DataLoader view of the loader: loadPartialArgb32Pixels runs processTiles and throws any
     * error it returns, and raw-data access is not supported.
     */
    private static class PixelLoaderAdapter implements DataLoader {
        private final TiledPixelLoader owner;

        PixelLoaderAdapter(TiledPixelLoader owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            throw new NotSupportedException();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor2 processor) {
            CacheError error = owner.processTiles(rect, processor);
            if (error != null) {
                error.throwError();
            }
        }

        @Override
        public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, ByteRowSink sink) {
            throw new NotSupportedException();
        }
    }
}
