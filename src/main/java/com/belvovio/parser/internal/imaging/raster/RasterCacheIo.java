/*
 * Reads and writes rectangular pixel regions of an image held in one of three backings, tried in
 * this order: an int array, a byte array with four bytes per pixel, or a seekable stream with the
 * same byte layout. In each, the pixel at column x, row y sits at index y times imageWidth plus x,
 * times four for bytes. load splits large regions into bands and passes each one, after optional
 * palette mapping, to a draw callback; save writes pixels back. Failures become CacheError values,
 * thrown at once when throwOnError is set and returned otherwise.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.codec.graphics.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ByteConverter2;
import com.belvovio.parser.internal.codec.graphics.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.ImageAllocator;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

final class RasterCacheIo {
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * When true, each CacheError throws from its constructor, so load, save and loadPart never
     * return an error object.
     */
    private final boolean throwOnError;
    private final int imageWidth;
    private final int imageHeight;
    private final byte[] byteCache;
    private final int[] pixelCache;
    private final BaseStream stream;
    private final PathData palette;

    public static class CacheError {
        private final String message;
        private final int code;

        public static final class ErrorCode extends EnumBase {
            public static final int OUT_OF_MEMORY = 0;
            public static final int IMAGE = 1;

            private ErrorCode() {
            }

            static {
                EnumBase.register(new EnumBase.EnumEntry(ErrorCode.class, Integer.class) {
                    {
                        addConstant("OutOfMemoryException", 0L);
                        addConstant("ImageException", 1L);
                    }
                });
            }
        }

        /**
         * With throwNow set, the constructor throws before returning, so the caller never receives
         * the error object.
         */
        public CacheError(String message, int code, boolean throwNow) {
            this.message = message;
            this.code = code;
            if (throwNow) {
                throwError();
            }
        }

        /**
         * Code 1 (the image error) becomes ArgumentException2; every other code, including 0,
         * becomes OutOfMemoryException2.
         */
        public final void throwError() {
            if (this.code == 1) {
                throw new ArgumentException2(this.message);
            }
            throw new OutOfMemoryException2(this.message);
        }
    }

    /**
     * The caller chooses the backing: pixelCache wins over byteCache, and the stream is used only
     * when both are null. palette may be null, which skips colour mapping on load.
     */
    public RasterCacheIo(boolean throwOnError, int imageWidth, int imageHeight, byte[] byteCache, int[] pixelCache, BaseStream stream, PathData palette) {
        this.throwOnError = throwOnError;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.byteCache = byteCache;
        this.pixelCache = pixelCache;
        this.stream = stream;
        this.palette = palette;
    }

    public final ClipCallback createLoader() {
        return new TileLoader(this);
    }

    /**
     * Loads bands in order and stops at the first one that returns an error, which is then
     * returned; null means every band reached the callback.
     */
    public final CacheError load(Rectangle2 rectangle, IntArrayCallback callback) {
        CacheError cacheError = null;
        int initialParts = 4;
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        long byteCount = (long) rectangle.getWidth() * rectangle.getHeight() * TypeUtils.sizeOfType(9);
        // partCount starts at up to 4, but the loop doubles it before its first use, so a split
        // region gets at least min(8, height) bands.
        int partCount = MathUtil.min(4, rectangle.getHeight());
        int regionHeight = rectangle.getHeight();
        int regionWidth = rectangle.getWidth();
        int partHeight = regionHeight;
        boolean split = false;
        ObjectList parts = new ObjectList<>();
        // Split the region into horizontal bands until one band fits into an int-indexed buffer
        for (; pixelCount < 0 || byteCount > 2147483647L; pixelCount = regionWidth * partHeight, byteCount = (long) regionWidth * partHeight
                * TypeUtils.sizeOfType(9)) {
            split = true;
            partCount = MathUtil.min(partCount * 2, regionHeight);
            partHeight = regionHeight / partCount;
        }
        if (split) {
            for (int part = 0; part < partCount; part++) {
                parts.add(new Rectangle2(rectangle.getX(), rectangle.getY() + part * partHeight, regionWidth, partHeight).copy());
            }
            // Integer division can leave rows over: a height of 30001 in 8 bands of 3750 leaves 1
            // row, which is loaded as a ninth band.
            int remainder = regionHeight - partHeight * partCount;
            if (remainder > 0) {
                parts.add(new Rectangle2(rectangle.getX(), rectangle.getY() + partHeight * partCount, regionWidth, remainder).copy());
            }
        } else {
            parts.add(rectangle.copy());
        }
        Iterator iterator = parts.getIterator();
        try {
            do {
                if (!iterator.hasNext()) {
                    return cacheError;
                }
                cacheError = loadPart(((Rectangle2) iterator.next()).copy(), callback);
            } while (cacheError == null);
        } finally {
            // The iterator is disposed even when a band's error is thrown.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return cacheError;
    }

    public final CacheError save(Rectangle2 rectangle, int[] pixels) {
        CacheError cacheError = null;
        // The region and pixel array are passed, with the image size, to a validator before
        // anything is written.
        Code39Decoder.createValidator(rectangle.copy(), pixels, this.imageWidth, this.imageHeight).validate(rectangle);
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        int top = rectangle.getTop();
        int regionWidth = rectangle.getWidth();
        int regionHeight = rectangle.getHeight();
        // When the region spans whole image rows, right equals imageWidth. Its pixels then form
        // one contiguous run starting at top times imageWidth, so they are copied in one pass
        // instead of row by row.
        if (left == 0 && right == this.imageWidth) {
            // Whole image rows form one contiguous block
            if (this.pixelCache != null) {
                System.arraycopy(pixels, 0, this.pixelCache, top * right, right * regionHeight);
            } else if (this.byteCache != null) {
                int count = right * regionHeight;
                int offset = top * right * 4;
                for (int index = 0; index < count; index++) {
                    ByteConverter2.writeInt(pixels[index], this.byteCache, offset);
                    offset += 4;
                }
            } else {
                int remaining = right * regionHeight * 4;
                // The shared allocator may return a shorter buffer than requested. Its length is
                // rounded down to a multiple of four so no pixel is split across chunks: 1023
                // bytes gives 1020, or 255 pixels per write.
                byte[] buffer = AllocatorFactory.getShared(0).allocate(remaining);
                int bufferLength = (buffer.length / 4) * 4;
                // A buffer under four bytes cannot hold one pixel, so the save stops with an
                // out-of-memory CacheError.
                if (bufferLength == 0) {
                    cacheError = new CacheError("The buffer allocated is too small to continue partial saving.", 0, this.throwOnError);
                } else {
                    // Positions are computed as long so byte offsets beyond the int range still
                    // seek correctly.
                    long position = (long) top * right * 4L;
                    int index = 0;
                    while (remaining > 0) {
                        int chunk = MathUtil.min(bufferLength, remaining);
                        for (int offset = 0; offset < chunk; offset += 4) {
                            ByteConverter2.writeInt(pixels[index], buffer, offset);
                            index++;
                        }
                        // Each chunk is encoded into the buffer first, then written at its
                        // position, which advances by the chunk size.
                        this.stream.seek(position, 0);
                        this.stream.write(buffer, 0, chunk);
                        position += chunk;
                        remaining -= chunk;
                    }
                }
            }
        } else if (this.pixelCache != null) {
            // For partial rows, each row's run starts imageWidth pixels after the previous one in
            // the cache, while the source array is packed at regionWidth per row.
            int offset = (top * this.imageWidth) + left;
            for (int row = 0; row < regionHeight; row++) {
                System.arraycopy(pixels, row * regionWidth, this.pixelCache, offset, regionWidth);
                offset += this.imageWidth;
            }
        } else if (this.byteCache != null) {
            int index = 0;
            for (int row = 0; row < regionHeight; row++) {
                int offset = ((this.imageWidth * (top + row)) + left) * 4;
                for (int column = 0; column < regionWidth; column++) {
                    ByteConverter2.writeInt(pixels[index], this.byteCache, offset);
                    offset += 4;
                    index++;
                }
            }
        } else {
            // For a stream, each row is written separately at its own position, in chunks no
            // larger than the buffer.
            int rowBytes = regionWidth * 4;
            byte[] buffer = AllocatorFactory.getShared(0).allocate(rowBytes);
            int bufferLength = (buffer.length / 4) * 4;
            if (bufferLength == 0) {
                cacheError = new CacheError("The buffer allocated is too small to continue partial saving.", 0, this.throwOnError);
            } else {
                int index = 0;
                for (int row = 0; row < regionHeight; row++) {
                    long position = ((long) (top + row) * this.imageWidth + left) * 4L;
                    int remaining = rowBytes;
                    while (remaining > 0) {
                        int chunk = MathUtil.min(remaining, bufferLength);
                        for (int offset = 0; offset < chunk; offset += 4) {
                            ByteConverter2.writeInt(pixels[index], buffer, offset);
                            index++;
                        }
                        this.stream.seek(position, 0);
                        this.stream.write(buffer, 0, chunk);
                        position += chunk;
                        remaining -= chunk;
                    }
                }
            }
        }
        return cacheError;
    }

    /**
     * Replaces each pixel in place with the palette entry at the index PaletteIndexer picks for
     * it.
     */
    private static void applyPalette(int[] pixels, PathData palette) {
        PaletteIndexer paletteIndexer = new PaletteIndexer(palette);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = palette.getCodeAt(paletteIndexer.getIndex(pixels[i]));
        }
    }

    /**
     * Reads one band into a new int array, maps it through the palette if there is one, and hands
     * it to the callback only if no error occurred.
     */
    private CacheError loadPart(Rectangle2 rectangle, IntArrayCallback callback) {
        CacheError cacheError = null;
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        // A positive allocation limit caps the pixel count of one band, and a larger band fails
        // with an out-of-memory CacheError before its array is allocated. A limit of zero or less
        // means no cap.
        if (ImageAllocator.getAllocationLimit() > 0 && pixelCount > ImageAllocator.getAllocationLimit()) {
            return new CacheError("", 0, this.throwOnError);
        }
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int regionHeight = rectangle.getHeight();
        int regionWidth = rectangle.getWidth();
        int[] pixels = new int[pixelCount];
        if (left == 0 && right == this.imageWidth) {
            if (this.pixelCache != null) {
                System.arraycopy(this.pixelCache, top * right, pixels, 0, right * regionHeight);
            } else if (this.byteCache != null) {
                int count = right * regionHeight;
                int offset = top * right * 4;
                for (int index = 0; index < count; index++) {
                    pixels[index] = ByteConverter2.readInt(this.byteCache, offset);
                    offset += 4;
                }
            } else {
                int remaining = right * regionHeight * 4;
                byte[] buffer = AllocatorFactory.getShared(0).allocate(remaining);
                int bufferLength = (buffer.length / 4) * 4;
                if (bufferLength == 0) {
                    cacheError = new CacheError("The buffer allocated is too small to continue partial loading.", 0, this.throwOnError);
                } else {
                    long position = (long) top * right * 4L;
                    int index = 0;
                    while (true) {
                        if (remaining <= 0) {
                            break;
                        }
                        int chunk = MathUtil.min(remaining, bufferLength);
                        this.stream.seek(position, 0);
                        // A short read means the cached data is incomplete; loading stops with an
                        // image CacheError, and the callback is not called.
                        if (this.stream.read(buffer, 0, chunk) != chunk) {
                            cacheError = new CacheError("Cannot read the cached color data. Cannot continue execution.", 1, this.throwOnError);
                            break;
                        }
                        // Shrinking bufferLength to the chunk just read limits the decode loop
                        // below to the bytes actually filled. Since chunk only falls below the
                        // buffer size on the last pass, earlier chunks are unaffected.
                        bufferLength = chunk;
                        position += chunk;
                        remaining -= chunk;
                        for (int offset = 0; offset < bufferLength; offset += 4) {
                            pixels[index] = ByteConverter2.readInt(buffer, offset);
                            index++;
                        }
                    }
                }
            }
        } else if (this.pixelCache != null) {
            int offset = (top * this.imageWidth) + left;
            for (int row = 0; row < regionHeight; row++) {
                System.arraycopy(this.pixelCache, offset, pixels, row * regionWidth, regionWidth);
                offset += this.imageWidth;
            }
        } else if (this.byteCache != null) {
            int index = 0;
            for (int row = 0; row < regionHeight; row++) {
                // The byte offset is the pixel index times four: with imageWidth 100, row 2 of a
                // region with top 3 and left 5 starts at (100 * 5 + 5) * 4 = 2020.
                int offset = ((this.imageWidth * (top + row)) + left) * 4;
                for (int column = 0; column < regionWidth; column++) {
                    pixels[index] = ByteConverter2.readInt(this.byteCache, offset);
                    offset += 4;
                    index++;
                }
            }
        } else {
            int rowBytes = regionWidth * 4;
            byte[] buffer = AllocatorFactory.getShared(0).allocate(rowBytes);
            int bufferLength = (buffer.length / 4) * 4;
            if (bufferLength == 0) {
                cacheError = new CacheError("The buffer allocated is too small to continue partial loading.", 0, this.throwOnError);
            } else {
                int index = 0;
                for (int row = 0; row < regionHeight; row++) {
                    int chunkLimit = bufferLength;
                    long position = ((long) (top + row) * this.imageWidth + left) * 4L;
                    int remaining = rowBytes;
                    while (remaining > 0) {
                        int chunk = MathUtil.min(remaining, chunkLimit);
                        this.stream.seek(position, 0);
                        if (this.stream.read(buffer, 0, chunk) != chunk) {
                            cacheError = new CacheError("Cannot read the cached color data. Cannot continue execution.", 1, this.throwOnError);
                            break;
                        }
                        position += chunk;
                        remaining -= chunk;
                        for (int offset = 0; offset < chunk; offset += 4) {
                            pixels[index] = ByteConverter2.readInt(buffer, offset);
                            index++;
                        }
                        // Keeps the next chunk of the row within the same bound; chunkLimit is
                        // reset from bufferLength at the start of each row.
                        chunkLimit = chunk;
                    }
                }
            }
        }
        if (cacheError == null) {
            if (this.palette != null) {
                applyPalette(pixels, this.palette);
            }
            // The callback receives the band, its pixels, its top-left location, and the point
            // made of its right and bottom.
            callback.draw(rectangle.copy(), pixels, rectangle.getLocation().copy(), new IntPoint(right, bottom));
        }
        return cacheError;
    }

    /**
     * Adapts the cache to ClipCallback: renderClip loads the requested region and turns a returned
     * CacheError into its exception, while the other members throw NotImplementedException2.
     */
    private static class TileLoader implements ClipCallback {
        private final RasterCacheIo cache;

        public TileLoader(RasterCacheIo cache) {
            this.cache = cache;
        }

        @Override
        public final boolean isVisible() {
            throw new NotImplementedException2();
        }

        @Override
        public final ConversionSettings getState() {
            throw new NotImplementedException2();
        }

        @Override
        public final void renderClip(Rectangle2 rectangle, IntArrayCallback callback) {
            CacheError cacheError = this.cache.load(rectangle.copy(), callback);
            if (cacheError != null) {
                cacheError.throwError();
            }
        }

        @Override
        public final void handle(Rectangle2 rectangle, ConversionSettings conversionSettings, ByteRenderer byteRenderer) {
            throw new NotImplementedException2();
        }
    }
}
