/*
 * Holds a width×height image of 32-bit pixels in one of three backings chosen at allocation: an
 * int array, a byte array with four bytes per pixel written through ByteOrderConverter, or a cache
 * stream. writePixels stores a rectangle into whichever backing is set. The nested PixelLoader,
 * installed as the pixel source by both constructors, reads a rectangle back in the same layout,
 * optionally snaps it to the owner's palette and hands it to a progress listener. The static
 * storage mode is shared by all instances and only affects buffers allocated after it is set.
 */
package com.belvovio.parser.internal.raster.cache;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.errors.ImageProcessingException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ByteOrderConverter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.CacheStorage;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.MemoryAllocator;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.MemoryLimits;
import com.belvovio.parser.internal.c.a.i.internal.geometry.PaletteMapper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Point;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.PixelSaveOptions;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.io.Stream;

public final class PixelCache extends RasterImage3 {

    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Compared against the CacheMode constants in allocateBuffer; it is static, so a change
     * applies to every PixelCache built afterwards but not to existing ones.
     */
    private static int storageMode;

    private final int width;
    private final int height;

    /**
     * allocateBuffer sets at most one of byteData and intData; when both stay null, reads and
     * writes go through the cache stream instead.
     */
    private byte[] byteData;
    private int[] intData;

    public PixelCache(int width, int height) {
        this.width = width;
        this.height = height;
        allocateBuffer();
        setSource(new PixelLoader(this));
    }

    /**
     * Uses the caller's array reference directly as the int backing and skips allocateBuffer, so
     * no storage mode is consulted; reads and writes index it as width·height pixels in row-major
     * order.
     */
    public PixelCache(int width, int height, int[] pixelData) {
        this.width = width;
        this.height = height;
        this.intData = pixelData;
        setSource(new PixelLoader(this));
    }

    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int mode) {
        storageMode = mode;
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
        return 32;
    }

    @Override
    public boolean isValid() {
        throw new NotImplementedException();
    }

    @Override
    public void fill(int color, int x, ColorPalette2 palette) {
        throw new NotImplementedException();
    }

    @Override
    public void refresh() {
        throw new NotImplementedException();
    }

    @Override
    public void adjust(int x) {
        throw new NotImplementedException();
    }

    @Override
    public void applyEffect(float blurRadius) {
        throw new NotImplementedException();
    }

    @Override
    public final void setRegion(Rectangle2 region) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(int x, int y, int w, int h) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveToStream(Stream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void writePixels(Rectangle2 bounds, int[] pixelData) {
        // This runs before any copying, so if it throws, the backing is left untouched.
        GifBlockOwner.create(bounds.getRectangle(), pixelData, width, height).verify(bounds);
        int left = bounds.getLeft();
        // In the full-width branch left is 0, so the right edge equals the image width and serves
        // as the row stride.
        int rectWidth = bounds.getRight();
        int top = bounds.getTop();
        int rWidth = bounds.getWidth();
        int rHeight = bounds.getHeight();
        // A full-width rectangle is one contiguous run of rows: for width 100, top 10 and height 5
        // it starts at index 1000 for 500 pixels, or at byte 4000 in the byte layouts.
        if (left == 0 && rectWidth == width) {
            if (intData != null) {
                System.arraycopy(pixelData, 0, intData, top * rectWidth, rectWidth * rHeight);
            }
            else if (byteData != null) {
                int totalPixels = rectWidth * rHeight;
                int byteOffset = top * rectWidth * BYTES_PER_PIXEL;
                for (int pi = 0; pi < totalPixels; pi++) {
                    ByteOrderConverter.writeInt(pixelData[pi], byteData, byteOffset);
                    byteOffset += BYTES_PER_PIXEL;
                }
            }
            else {
                int totalBytes = rectWidth * rHeight * BYTES_PER_PIXEL;
                byte[] tempBuffer = MemoryAllocator.allocateBytes((long) totalBytes);
                // The chunk size comes from the buffer actually returned, not the requested size,
                // rounded down to whole pixels; a 10-byte buffer gives 8-byte chunks of two
                // pixels, and under 4 bytes no pixel fits, hence the exception.
                int chunkSize = tempBuffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                if (chunkSize == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }

                int cacheOffset = top * rectWidth * BYTES_PER_PIXEL;
                int pi = 0;
                int remaining = totalBytes;
                while (remaining > 0) {
                    int writeLen = MathHelper.min(chunkSize, remaining);
                    for (int wi = 0; wi < writeLen; wi += BYTES_PER_PIXEL) {
                        ByteOrderConverter.writeInt(pixelData[pi++], tempBuffer, wi);
                    }
                    // Each chunk is encoded into the reused buffer and written at the advancing
                    // cacheOffset, so consecutive chunks land back to back in the stream.
                    getCacheStream().seek(cacheOffset, 0);
                    getCacheStream().write(tempBuffer, 0, writeLen);
                    cacheOffset += writeLen;
                    remaining -= writeLen;
                }
            }
        }
        else {
            // A partial-width rectangle is copied row by row, with source rows rWidth apart and
            // destination rows width apart; for width 100, left 20 and top 10 the rows start at
            // 1020, 1120 and so on.
            if (intData != null) {
                int dstOffset = top * width + left;
                int srcOffset = 0;
                for (int row = 0; row < rHeight; row++) {
                    System.arraycopy(pixelData, srcOffset, intData, dstOffset, rWidth);
                    srcOffset += rWidth;
                    dstOffset += width;
                }
            }
            else if (byteData != null) {
                int srcIdx = 0;
                for (int row = 0; row < rHeight; row++) {
                    int rowStart = ((top + row) * width + left) * BYTES_PER_PIXEL;
                    for (int col = 0; col < rWidth; col++) {
                        ByteOrderConverter.writeInt(pixelData[srcIdx++], byteData, rowStart);
                        rowStart += BYTES_PER_PIXEL;
                    }
                }
            }
            else {
                // The temporary buffer is sized for one rectangle row and reused; every row gets
                // its own seek because rows are not adjacent in the stream.
                int rowBytes = rWidth * BYTES_PER_PIXEL;
                byte[] tempBuffer = MemoryAllocator.allocateBytes((long) rowBytes);
                int chunkSize = tempBuffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                if (chunkSize == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int srcIdx = 0;
                for (int row = 0; row < rHeight; row++) {
                    int cacheOffset = ((top + row) * width + left) * BYTES_PER_PIXEL;
                    int remaining = rowBytes;
                    while (remaining > 0) {
                        int writeLen = MathHelper.min(remaining, chunkSize);
                        for (int wi = 0; wi < writeLen; wi += BYTES_PER_PIXEL) {
                            ByteOrderConverter.writeInt(pixelData[srcIdx++], tempBuffer, wi);
                        }
                        getCacheStream().seek(cacheOffset, 0);
                        getCacheStream().write(tempBuffer, 0, writeLen);
                        cacheOffset += writeLen;
                        remaining -= writeLen;
                    }
                }
            }
        }
    }

    // Tries an int array, then a byte array, and falls back to a cache stream.
    private void allocateBuffer() {
        int totalBytes = width * height * BYTES_PER_PIXEL;
        // When CacheStorage reports mode 1, every new cache goes straight to a stream regardless
        // of storageMode.
        if (CacheStorage.getMode() == 1) {
            setCacheStream(CacheStorage.createStream((long) totalBytes));
            return;
        }
        // A mode other than REGULAR_MODE skips the int array, like a failed allocation, so the
        // byte array or stream fallback is tried.
        try {
            if (storageMode == CacheMode.REGULAR_MODE) {
                intData = new int[width * height];
            }
        }
        catch (OutOfMemoryError err) {
        }
        // A swallowed OutOfMemoryError leaves intData null, which is how a failed allocation falls
        // through to the next option.
        if (intData == null) {
            try {
                // The byte array is tried only in BYTE_ARRAY_MODE, so in REGULAR_MODE a failed int
                // allocation goes directly to a stream.
                if (storageMode == CacheMode.BYTE_ARRAY_MODE) {
                    byteData = new byte[totalBytes];
                }
            }
            catch (OutOfMemoryError err) {
            }
            if (byteData == null) {
                setCacheStream(CacheStorage.createStream((long) totalBytes));
            }
        }
    }

    /**
     * Integer constants matched against storageMode, registered with the shared Enum registry
     * under display names; the private constructor leaves only the constants for use.
     */
    public static final class CacheMode extends com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        static {
            com.belvovio.parser.internal.shaded.vendor.imaging.system.Enum.register(new SimpleEnum(CacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);
                }
            });
        }

        private CacheMode() {
        }
    }

    /**
     * Reads straight from the owner's backing fields, using the same offsets as writePixels so
     * written pixels come back unchanged apart from palette mapping.
     */
    private static class PixelLoader implements IPixelSource {

        private final PixelCache owner;

        public PixelLoader(PixelCache owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public ParamList getRawParams() {
            throw new NotImplementedException();
        }

        @Override
        public void loadPixels(Rectangle2 bounds, ImageProgressListener progress) {
            int totalPixels = bounds.getWidth() * bounds.getHeight();
            // A limit of 0 or less disables the check; otherwise an oversized request fails before
            // the result array is allocated, e.g. a 2000×2000 area against a 1,000,000-pixel
            // limit.
            if (MemoryLimits.getMaxPixels() > 0 && totalPixels > MemoryLimits.getMaxPixels()) {
                throw new OutOfMemoryException();
            }
            int areaLeft = bounds.getLeft();
            int areaRight = bounds.getRight();
            int areaTop = bounds.getTop();
            int areaBottom = bounds.getBottom();
            int areaHeight = bounds.getHeight();
            int areaWidth = bounds.getWidth();
            int[] result = new int[totalPixels];

            if (areaLeft == 0 && areaRight == owner.width) {
                if (owner.intData != null) {
                    System.arraycopy(owner.intData, areaTop * areaRight, result, 0, areaRight * areaHeight);
                }
                else if (owner.byteData != null) {
                    int total = areaRight * areaHeight;
                    int offset = areaTop * areaRight * BYTES_PER_PIXEL;
                    int k = 0;
                    for (int i = 0; i < total; i++) {
                        int pixel = ByteOrderConverter.readInt(owner.byteData, offset);
                        result[k++] = pixel;
                        offset += BYTES_PER_PIXEL;
                    }
                }
                else {
                    int totalBytes = areaRight * areaHeight * BYTES_PER_PIXEL;
                    byte[] buffer = MemoryAllocator.allocateBytes((long) totalBytes);
                    // Like the write path, readSize is the whole-pixel part of the returned
                    // buffer; a short stream read is reported as an error and not retried.
                    int readSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                    if (readSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int cacheOffset = areaTop * areaRight * BYTES_PER_PIXEL;
                    int k = 0;
                    while (totalBytes > 0) {
                        int chunk = MathHelper.min(totalBytes, readSize);
                        owner.getCacheStream().seek(cacheOffset, 0);
                        if (owner.getCacheStream().read(buffer, 0, chunk) != chunk) {
                            throw new ImageProcessingException("Cannot read the cached color data. Cannot continue execution.");
                        }
                        // Narrowing readSize to the chunk makes the decode loop cover only the
                        // bytes just read; it can shrink only on the last chunk, after which
                        // totalBytes is 0.
                        readSize = chunk;
                        cacheOffset += chunk;
                        totalBytes -= chunk;
                        for (int wi = 0; wi < readSize; wi += BYTES_PER_PIXEL) {
                            int pixel = ByteOrderConverter.readInt(buffer, wi);
                            result[k++] = pixel;
                        }
                    }
                }
            }
            else {
                if (owner.intData != null) {
                    int srcOff = areaTop * owner.width + areaLeft;
                    int dstIdx = 0;
                    for (int row = 0; row < areaHeight; row++) {
                        System.arraycopy(owner.intData, srcOff, result, dstIdx, areaWidth);
                        dstIdx += areaWidth;
                        srcOff += owner.width;
                    }
                }
                else if (owner.byteData != null) {
                    int k = 0;
                    for (int row = 0; row < areaHeight; row++) {
                        int cOff = ((areaTop + row) * owner.width + areaLeft) * BYTES_PER_PIXEL;
                        for (int col = 0; col < areaWidth; col++) {
                            int pixel = ByteOrderConverter.readInt(owner.byteData, cOff);
                            result[k++] = pixel;
                            cOff += BYTES_PER_PIXEL;
                        }
                    }
                }
                else {
                    int rowBytes = areaWidth * BYTES_PER_PIXEL;
                    byte[] buffer = MemoryAllocator.allocateBytes((long) rowBytes);
                    int readSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                    if (readSize == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int srcIdx = 0;
                    for (int row = 0; row < areaHeight; row++) {
                        int cacheOffset = ((areaTop + row) * owner.width + areaLeft) * BYTES_PER_PIXEL;
                        int remaining = rowBytes;
                        // Reset for each row so that a short final chunk of one row does not
                        // shrink the chunks of the next.
                        int curReadSize = readSize;
                        while (remaining > 0) {
                            curReadSize = MathHelper.min(remaining, curReadSize);
                            owner.getCacheStream().seek(cacheOffset, 0);
                            int actuallyRead = owner.getCacheStream().read(buffer, 0, curReadSize);
                            if (actuallyRead != curReadSize) {
                                throw new ImageProcessingException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            cacheOffset += curReadSize;
                            remaining -= curReadSize;
                            for (int wi = 0; wi < curReadSize; wi += BYTES_PER_PIXEL) {
                                int pixel = ByteOrderConverter.readInt(buffer, wi);
                                result[srcIdx++] = pixel;
                            }
                        }
                    }
                }
            }

            // Mapping runs after reading from any backing, so the stored pixels keep full color
            // and only the returned copy is quantized.
            if (owner.getPalette() != null) {
                applyColorMap(result);
            }
            // The listener gets the area rectangle, the pixels in row-major order, the source
            // location and the area's right and bottom edges as a point.
            progress.accept(bounds.getRectangle(), result, bounds.getSource().getLocation(), new Point(areaRight, areaBottom));
        }

        @Override
        public void loadRawData(Rectangle2 bounds, ParamList args, PixelSaveOptions options) {
            throw new NotImplementedException();
        }

        // Snaps every pixel to the nearest color of the owner's palette.
        private void applyColorMap(int[] pixels) {
            // A single mapper is built per call and shared by all pixels of the area.
            ColorPalette2 palette = owner.getPalette();
            PaletteMapper pm = new PaletteMapper(palette);
            for (int p = 0; p < pixels.length; p++) {
                pixels[p] = palette.getColor(pm.getNearestIndex(pixels[p]));
            }
        }
    }
}
