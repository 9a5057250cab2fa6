/*
 * Keeps a fixed-size ARGB pixel cache for one image, 32 bits per pixel, in one of three stores: an
 * int array, a byte array with 4 bytes per pixel, or a stream-backed image source. The first
 * constructor picks the store through allocateBuffer from MemoryManager's mode and the static
 * cacheMode, falling back when an array cannot be allocated. writePixelBlock stores a region into
 * whichever store is set. PixelLoader.loadPixels reads a region back the same way, maps it through
 * the palette if one is set, and passes it to a consumer. Both paths copy whole-row regions in one
 * run and other regions row by row.
 */
package com.belvovio.parser.internal.imaging.cache;

import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.StrideInfo;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.LoadOptions;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.PixelRegion;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.PaletteMapper;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.RasterWriters;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.lang.EnumBase;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.lang.MathHelper;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.codecs.CodecOptions;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.ColorPalette;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.PixelConsumer;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.ImageData;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.pixels.PartialPixelLoader;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.ByteConverter;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.MemoryManager;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.raster.AllocationLimits;
import com.belvovio.parser.internal.shaded.lib.imaging.internal.errors.CacheReadException;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.lib.imaging.system.exceptions.OutOfMemoryException;

/**
 *  Implements pixel data caching. Allows setting operating mode between 'Regular buffer', 'Byte buffer' and 'Stream'.
 */
public final class CachedRaster extends RasterImageBase {
    /**
     * Both are fixed at construction, and every store is indexed row-major as row*width+col, so a
     * store holds exactly width*height pixels.
     */
    private final int width;
    private final int height;

    /**
     * allocateBuffer sets at most one of these arrays; when both are null, every read and write
     * path uses the stream from getStream() instead.
     */
    private byte[] byteData;
    private int[] intData;

    /**
     * allocateBuffer reads the static cacheMode here, so the mode in effect at construction
     * decides the store; the PixelLoader reads back through this object's stores.
     */
    public CachedRaster(int w, int h) {
        width = w;
        height = h;
        allocateBuffer();
        setDataLoader(new PixelLoader(this));
    }

    /**
     * Uses the caller's array as the int store as given, with no allocation and no check of its
     * length, so cacheMode is not consulted and writes land in that array.
     */
    public CachedRaster(int w, int h, int[] pixels) {
        width = w;
        height = h;
        intData = pixels;
        setDataLoader(new PixelLoader(this));
    }

    /**
     * Static and shared by every instance; only allocateBuffer reads it, so a change affects only
     * rasters constructed afterwards.
     */
    private static int cacheMode = CacheMode.REGULAR_MODE;

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int value) {
        cacheMode = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        // Matches the four bytes per pixel used by every store: each pixel is one packed 32-bit
        // int.
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public void setBackgroundColor(int value) {
        throw new NotImplementedException();
    }

    @Override
    public void setFill(float opacity) {
        throw new NotImplementedException();
    }

    public void readRegion(int left, int top, ColorPalette outData) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadRegion(PixelRegion rectangle) {
        throw new NotImplementedException();
    }

    @Override
    protected void writePixelBlock(PixelRegion rectangle, int[] argb) {
        // The writer built from the region's data runs first; the pixels are then stored in the
        // cache below.
        RasterWriters.createWriter(rectangle.getData(), argb, width, height).process(rectangle);

        int x = rectangle.x();
        int stride = rectangle.stride();
        int y = rectangle.y();
        int w = rectangle.width();
        int h = rectangle.height();

        // A region that starts at column 0 and whose stride equals the image width covers whole
        // rows, so its pixels are contiguous in the cache from y*width and move in one run; e.g.
        // width 100, y 5, h 3 copies 300 pixels starting at index 500.
        if (x == 0 && stride == width) {
            if (intData != null) {
                System.arraycopy(argb, 0, intData, y * stride, stride * h);
            } else if (byteData != null) {
                int count = stride * h;
                // The byte offset is the pixel offset times 4, and ByteConverter writes each int
                // as 4 bytes.
                int position = y * stride * bytesPerPixel;
                for (int k = 0; k < count; k++) {
                    ByteConverter.writeInt(argb[k], byteData, position);
                    position += bytesPerPixel;
                }
            } else {
                int count = stride * h * bytesPerPixel;
                // Stream store: pixels are packed into a temporary buffer and written in pieces.
                // The buffer may be shorter than requested, so chunk is rounded down to whole
                // pixels: a 10-byte buffer gives 8 (two pixels), and one under 4 bytes gives 0,
                // which throws instead of looping without progress.
                byte[] data = BufferAllocator.allocateBytes(count);
                int chunk = data.length / bytesPerPixel * bytesPerPixel;
                if (chunk == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int position = y * stride * bytesPerPixel;
                // Each pass writes min(chunk, remaining) bytes at an absolute position; index
                // carries across passes so argb is consumed in order.
                for (int index = 0; count > 0; count -= chunk) {
                    chunk = MathHelper.min(chunk, count);
                    for (int i = 0; i < chunk; i += bytesPerPixel, index++) {
                        ByteConverter.writeInt(argb[index], data, i);
                    }
                    getStream().seek(position, 0);
                    getStream().write(data, 0, chunk);
                    position += chunk;
                }
            }
        } else {
            if (intData != null) {
                // argb is packed tightly at w pixels per row, while the cache offset advances by
                // the full image width for each row.
                int offset = y * width + x;
                for (int index = 0; index < h; index++) {
                    System.arraycopy(argb, index * w, intData, offset, w);
                    offset += width;
                }
            } else if (byteData != null) {
                int index = 0;
                for (int row = 0; row < h; row++) {
                    // Recomputed for each row from image coordinates; e.g. x 2, y 1, row 0, width
                    // 10 gives byte offset 48.
                    int offset = ((y + row) * width + x) * bytesPerPixel;
                    for (int col = 0; col < w; col++, index++, offset += bytesPerPixel) {
                        ByteConverter.writeInt(argb[index], byteData, offset);
                    }
                }
            } else {
                // count is one region row in bytes; chunk is reset for every row because the last
                // piece of the previous row may have shrunk it.
                int count = w * bytesPerPixel;
                byte[] data = BufferAllocator.allocateBytes(count);
                int chunk = data.length / bytesPerPixel * bytesPerPixel;
                if (chunk == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int index = 0;
                for (int row = 0; row < h; row++) {
                    chunk = data.length / bytesPerPixel * bytesPerPixel;
                    int position = ((y + row) * width + x) * bytesPerPixel;
                    // Rows are not contiguous in the stream, so each piece seeks to its own
                    // position before writing.
                    for (int code = count; code > 0; code -= chunk) {
                        chunk = MathHelper.min(code, chunk);
                        for (int i = 0; i < chunk; i += bytesPerPixel, index++) {
                            ByteConverter.writeInt(argb[index], data, i);
                        }
                        getStream().seek(position, 0);
                        getStream().write(data, 0, chunk);
                        position += chunk;
                    }
                }
            }
        }
    }

    @Override
    public void crop(int x, int y, int width, int height) {
        throw new NotImplementedException();
    }

    @Override
    public void flush() {
        throw new NotImplementedException();
    }

    @Override
    protected void applyOptions(CodecOptions codecParams) {
        throw new NotImplementedException();
    }

    /**
     * Every array and stream offset multiplies a pixel position by this value.
     */
    private static final int bytesPerPixel = 4;

    /**
     * The stores are tried in order: int array, byte array, then stream. When MemoryManager
     * reports mode 1, a source of width*height*4 bytes is created at once and neither array is
     * tried.
     */
    private void allocateBuffer() {
        int pixelsCount = width * height;
        if (MemoryManager.getMode() == 1) {
            setImageSource(MemoryManager.createSource(pixelsCount * bytesPerPixel));
            return;
        }

        try {
            // A mode other than regular skips the int array, the same as a failed allocation, so
            // the next store is tried.
            if (cacheMode == CacheMode.REGULAR_MODE) {
                intData = new int[pixelsCount];
            }
        } catch (OutOfMemoryError ex) {
            // fall back to the byte array
        }

        if (intData == null) {
            int size = pixelsCount * bytesPerPixel;
            try {
                // The same applies here: a mode other than byte array skips it, falling through to
                // the stream.
                if (cacheMode == CacheMode.BYTE_ARRAY_MODE) {
                    byteData = new byte[size];
                }
            } catch (OutOfMemoryError ex) {
                // fall back to the stream
            }

            if (byteData == null) {
                setImageSource(MemoryManager.createSource(size));
            }
        }
    }

    /**
     * Reads a region back out of the owner's store, using the same layouts and offsets as
     * writePixelBlock.
     */
    private static class PixelLoader implements PartialPixelLoader {

        private final CachedRaster owner;

        public PixelLoader(CachedRaster host) {
            owner = host;
        }

        @Override
        public boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public LoadOptions getLoadOptions() {
            throw new NotImplementedException();
        }

        @Override
        public void loadPixels(PixelRegion rect, PixelConsumer consumer) {

            int[] pixels;

            int count = rect.width() * rect.height();

            // A positive limit caps the pixel count of one request and is checked before the
            // result array is allocated; a limit of zero or below skips the check.
            if (AllocationLimits.getLimit() > 0 && count > AllocationLimits.getLimit()) {
                throw new OutOfMemoryException();
            }

            int x = rect.x();
            int stride = rect.stride();
            int y = rect.y();
            int pad = rect.pad();
            int h = rect.height();
            int w = rect.width();

            pixels = new int[count];
            // Uses the same whole-row test as writePixelBlock, so the data is read contiguously
            // from offset y*stride.
            if (x == 0 && stride == owner.width) {
                if (owner.intData != null) {
                    count = stride * h;
                    int off = y * stride;
                    // When the region is the whole image and no palette is set, the backing
                    // array itself is handed to the consumer without a copy, so changes to it
                    // change the cache.
                    if (off == 0 && count == owner.intData.length && owner.getPalette() == null) {
                        pixels = owner.intData;
                    } else {
                        System.arraycopy(owner.intData, off, pixels, 0, count);
                    }
                } else if (owner.byteData != null) {
                    count = stride * h;
                    int position = y * stride * bytesPerPixel;
                    for (int k = 0; k < count; k++) {
                        pixels[k] = ByteConverter.readInt(owner.byteData, position);
                        position += bytesPerPixel;
                    }
                } else {
                    count = stride * h * bytesPerPixel;
                    // Chunking works as in the stream write path, but each read must return
                    // exactly chunk bytes; a short read throws CacheReadException instead of
                    // leaving part of the result unfilled.
                    byte[] data = BufferAllocator.allocateBytes(count);
                    int chunk = data.length / bytesPerPixel * bytesPerPixel;
                    if (chunk == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int index = 0;
                    int position = y * stride * bytesPerPixel;
                    while (count > 0) {
                        chunk = MathHelper.min(count, chunk);
                        owner.getStream().seek(position, 0);
                        if (owner.getStream().read(data, 0, chunk) != chunk) {
                            throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                        }
                        position += chunk;
                        count -= chunk;
                        for (int i = 0; i < chunk; i += bytesPerPixel) {
                            int value = ByteConverter.readInt(data, i);
                            pixels[index++] = value;
                        }
                    }
                }
            } else {
                if (owner.intData != null) {
                    // Copies w pixels per row into the packed result while the source steps by the
                    // full image width.
                    int offset = y * owner.width + x;
                    for (int k = 0; k < h; k++) {
                        System.arraycopy(owner.intData, offset, pixels, k * w, w);
                        offset += owner.width;
                    }
                } else if (owner.byteData != null) {
                    int index = 0;
                    for (int row = 0; row < h; row++) {
                        int offset = ((y + row) * owner.width + x) * bytesPerPixel;
                        for (int col = 0; col < w; col++, offset += bytesPerPixel) {
                            int value = ByteConverter.readInt(owner.byteData, offset);
                            pixels[index++] = value;
                        }
                    }
                } else {
                    // For each row, bytes are read in pieces of at most chunk and decoded into
                    // consecutive result slots; chunk is reset for every row.
                    count = w * bytesPerPixel;
                    byte[] data = BufferAllocator.allocateBytes(count);
                    int chunk = data.length / bytesPerPixel * bytesPerPixel;
                    if (chunk == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int index = 0;
                    for (int row = 0; row < h; row++) {
                        chunk = data.length / bytesPerPixel * bytesPerPixel;
                        int position = ((y + row) * owner.width + x) * bytesPerPixel;
                        for (int code = count; code > 0; code -= chunk) {
                            chunk = MathHelper.min(code, chunk);
                            owner.getStream().seek(position, 0);
                            if (owner.getStream().read(data, 0, chunk) != chunk) {
                                throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            position += chunk;
                            for (int i = 0; i < chunk; i += bytesPerPixel) {
                                int value = ByteConverter.readInt(data, i);
                                pixels[index++] = value;
                            }
                        }
                    }
                }
            }

            // The palette conversion rewrites the result in place, which is why the no-copy
            // shortcut above requires that no palette is set; otherwise the cache itself would be
            // rewritten.
            if (owner.getPalette() != null) {
                convertColors(pixels);
            }
            // The consumer receives the region's stride and pad with the pixels so it can place
            // them in its target.
            consumer.accept(rect.getData(), pixels, rect.getOptions().getColorModel(), new StrideInfo(stride, pad));
        }

        @Override
        public void initPalette(PixelRegion rectangle, LoadOptions options, ImageData imageData) {
            throw new NotImplementedException();
        }

        /**
         * Each cached color is mapped by PaletteMapper to a palette index and then replaced by
         * that entry's color; each call builds a new mapper.
         */
        private void convertColors(int[] pixels) {
            ColorPalette palette = owner.getPalette();
            PaletteMapper mapper = new PaletteMapper(palette);
            for (int k = 0; k < pixels.length; k++) {
                int color = pixels[k];
                color = mapper.map(color);
                color = palette.getColor(color);
                pixels[k] = color;
            }
        }
    }

    /**
     * Store choices for cacheMode, kept as int constants; the static block registers each one with
     * EnumBase under a name.
     */
    public static final class CacheMode extends EnumBase {
        private CacheMode() {
        }

        /// <summary>
        /// The working pixel buffer is kept in the regular array in memory.
        /// </summary>
        public static final int REGULAR_MODE = 0;

        /// <summary>
        /// The working pixel buffer is kept in the byte array in memory.
        /// </summary>
        public static final int BYTE_ARRAY_MODE = 1;

        /// <summary>
        /// The working pixel buffer is kept in a stream.
        /// </summary>
        public static final int STREAM_MODE = 2;

        static {
            EnumBase.register(new EnumBase.Descriptor(CacheMode.class, Integer.class) {
                {
                    addValue("RegularMode", REGULAR_MODE);
                    addValue("ByteArrayMode", BYTE_ARRAY_MODE);
                    addValue("StreamMode", STREAM_MODE);

                }
            });
        }
    }
}
