/*
 * Holds a fixed-size image at 32 bits per pixel in one of three stores: an int array with one
 * entry per pixel, a byte array with four bytes per pixel encoded by PixelByteCodec, or a
 * temporary data stream in the same four-byte layout. allocatePixelBuffer picks the store from the
 * TempStreamManager storage mode and the static default cache mode, and falls back when an
 * allocation raises OutOfMemoryError. writePixelsInternal copies a region of pixels into whichever
 * store is set. The nested PixelLoader, installed as the image source, reads a region back and
 * hands it to a PixelSink, first mapping the pixels through the color map if one is set. Most
 * operations that would change the image throw NotSupportedException2.
 */
package com.belvovio.parser.internal.c.a.p.internal.rastercache;

import com.belvovio.parser.internal.c.a.p.internal.awtimage.PixelReader;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.CachedDataException;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorMapTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageLimits;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelByteCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.TempStreamManager;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BufferTooSmallException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.pixelformats.PixelSink;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Represents raster image cached in memory or temp stream.
 */
public final class CachedRasterImage extends RasterImage3 {
    /**
     * Stores default caching mode (see CacheMode enumeration).
     */

    private static int defaultCacheMode = CacheMode.REGULAR;

    /**
     * Width is fixed at construction and is the row length used in every storage offset, so pixel
     * (x, y) is at index y * width + x.
     */
    private final int width;

    private final int height;

    /**
     * The regular store holds one int per pixel in rows. It is non-null only when the regular mode
     * allocation succeeded or the pixels were read straight from a source image.
     */
    private int[] pixelCache;

    /**
     * The byte store holds pixel (x, y) at byte offset (y * width + x) * 4. It is set only in
     * BYTE_ARRAY mode when the int store is absent.
     */
    private byte[] byteCache;

    /**
     * This is the size of one pixel in the byte store and in the data stream. Chunk buffers are
     * rounded down to a multiple of it so no pixel is split across two chunks.
     */
    private static final int BYTES_PER_PIXEL = 4;

    private RenderedImage sourceImage = null;

    /**
     * Gets default caching mode (see CacheMode enumeration).
     */
    public static int getDefaultCacheMode() {
        return defaultCacheMode;
    }

    /**
     * Sets default caching mode (see CacheMode enumeration).
     */
    public static void setDefaultCacheMode(int value) {
        // The value is read only inside allocatePixelBuffer, so it affects only images created
        // afterwards. Any value other than REGULAR or BYTE_ARRAY ends in stream storage.
        defaultCacheMode = value;
    }

    /**
     * Initializes a new instance of the CachedRasterImage class.
     *
     * @param width  The image width.
     * @param height The image height.
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        // Storage must exist before writePixelsInternal is called, because it takes the first
        // non-null store in the order int array, byte array, stream.
        allocatePixelBuffer();
        setSource(new PixelLoader(this));
    }

    public CachedRasterImage(int width, int height, RenderedImage image) {
        this.width = width;
        this.height = height;

        // In storage mode 1 the pixels pass through a temp stream made by allocatePixelBuffer. In
        // any other mode the int store is taken straight from the image and allocatePixelBuffer is
        // skipped. Either way the image is cast to BufferedImage, so any other RenderedImage
        // raises ClassCastException.
        if (TempStreamManager.getStorageMode() == 1) {
            allocatePixelBuffer();
            try {
                ByteWriter region = new ByteWriter(0, 0, width, height);
                writePixelsInternal(region, PixelReader.readRegion((BufferedImage) image, region));
            } catch (OutOfMemoryError oom) {
                // Retry by converting the image in horizontal blocks
                int blockHeight = height / 4;
                int y = 0;
                while (y < height) {
                    ByteWriter region = new ByteWriter(0, y, width, blockHeight);
                    writePixelsInternal(region, PixelReader.readRegion((BufferedImage) image, region));
                    y += blockHeight;

                    if (y + blockHeight > height) {
                        blockHeight = height - y;
                    }
                }
            }
        } else {
            pixelCache = PixelReader.readAllPixels((BufferedImage) image);
        }

        setSource(new PixelLoader(this));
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
    public boolean canSaveRegion() {
        throw new NotSupportedException2();
    }

    public void loadPixels(int offset, int length, ColorMap palette) {
        throw new NotSupportedException2();
    }

    @Override
    public void clearCache() {
        throw new NotSupportedException2();
    }

    @Override
    public void setPalette(int color) {
        // You cannot set a palette on a cached image.
        throw new NotSupportedException2();
    }

    @Override
    public void rotate(float angle) {
        // You cannot rotate a cached image.
        throw new NotSupportedException2();
    }

    @Override
    public final void setRegion(ByteWriter rect) {

        throw new NotSupportedException2();
    }

    @Override
    public void setRectangle(int x, int y, int width, int height) {
        throw new NotSupportedException2();
    }

    @Override
    protected void saveData(Stream ms) {
        throw new NotSupportedException2();
    }

    @Override
    protected void writePixelsInternal(ByteWriter region, int[] pixels) {
        // The region size, the pixel array and the image size go to RasterImageBase for validation
        // before any offset is computed from them.
        RasterImageBase.forPixels(region.getSize(), pixels, width, height).validate(region);

        final int x = region.getLeft();
        // w is the right edge of the region, not its width. It equals the region width only in the
        // x == 0 branch below.
        final int w = region.getRight();
        final int y = region.getTop();
        final int stride = region.getWidth();
        final int h = region.getHeight();

        // A region that starts at x 0 and reaches the image width covers whole rows, so its pixels
        // are contiguous in storage from row y. For example, with width 100 and a region with y 5
        // and height 3, the pixels fill int store indices 500 to 799.
        if (x == 0 && w == this.width) {
            if (this.pixelCache != null) {
                // Bulk operation
                System.arraycopy(pixels, 0, this.pixelCache, y * w, w * h);
            } else if (byteCache != null) {
                // Bulk operation
                int numPixels = w * h;
                // For example, with width 100 and y 5, encoding starts at byte 2000.
                int startPos = y * w * BYTES_PER_PIXEL;
                for (int i = 0; i < numPixels; i++) {
                    PixelByteCodec.writePixel(pixels[i], this.byteCache, startPos);
                    startPos += BYTES_PER_PIXEL;
                }
            } else {
                // ArrayAllocator may return fewer bytes than requested, so the region is encoded
                // in chunks of bufferSize bytes. For example, a 10-byte buffer gives 8-byte chunks
                // of 2 pixels. A buffer under 4 bytes gives 0 and cannot make progress.
                int dataSizeRemaining = w * h * BYTES_PER_PIXEL;
                byte[] pixelsBuffer = ArrayAllocator.allocateBytes(dataSizeRemaining);
                int bufferSize = (pixelsBuffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (bufferSize == 0) {
                    throw new BufferTooSmallException("The buffer allocated is too small to continue partial saving.");
                }

                int readPos = y * w * BYTES_PER_PIXEL;
                int pixelsPos = 0;

                while (dataSizeRemaining > 0) {
                    int bytesEncoded = MathHelper.min(bufferSize, dataSizeRemaining);
                    dataSizeRemaining -= bytesEncoded;

                    int destPos = 0;
                    for (int i = 0; i < bytesEncoded; i += BYTES_PER_PIXEL) {
                        PixelByteCodec.writePixel(pixels[pixelsPos++], pixelsBuffer, destPos);
                        destPos += BYTES_PER_PIXEL;
                    }

                    // The stream is positioned before every chunk, so the result does not depend
                    // on where an earlier read or write left it.
                    getDataStream().seek(readPos, 0);
                    getDataStream().write(pixelsBuffer, 0, bytesEncoded);
                    readPos += bytesEncoded;
                }
            }
        } else {
            if (this.pixelCache != null) {
                // A partial-width region is copied row by row: source rows are stride apart and
                // destination rows are width apart. For example, with width 100, x 10, y 2 and
                // stride 30, rows start at 210, 310 and so on.
                int dst = y * this.width + x;
                for (int line = 0; line < h; line++) {
                    System.arraycopy(pixels, line * stride, this.pixelCache, dst, stride);
                    dst += this.width;
                }
            } else if (byteCache != null) {
                int pixelReadPos = 0;
                int byteWritePos = 0;

                for (int line = 0; line < h; line++) {
                    // The byte offset is recomputed for each row, because the gap between the
                    // region's rows in the store is width minus stride pixels.
                    byteWritePos = ((y + line) * width + x) * BYTES_PER_PIXEL;

                    for (int i = 0; i < stride; i++) {
                        PixelByteCodec.writePixel(pixels[pixelReadPos++], byteCache, byteWritePos);
                        byteWritePos += BYTES_PER_PIXEL;
                    }
                }
            } else {
                // The buffer only needs to hold one region row, since each row is encoded and
                // written at its own stream offset.
                int dataSizeRemaining = stride * BYTES_PER_PIXEL;
                byte[] pixelsBuffer = ArrayAllocator.allocateBytes(dataSizeRemaining);
                int bufferSize = (pixelsBuffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (bufferSize == 0) {
                    throw new BufferTooSmallException("The buffer allocated is too small to continue partial saving.");
                }

                int pixelsPos = 0;

                for (int line = 0; line < h; line++) {
                    // Each row starts with a full row of bytes to write. pixelsPos keeps running
                    // across rows because the source array packs the rows back to back.
                    dataSizeRemaining = stride * BYTES_PER_PIXEL;
                    int readPos = ((y + line) * width + x) * BYTES_PER_PIXEL;

                    while (dataSizeRemaining > 0) {
                        int bytesEncoded = MathHelper.min(dataSizeRemaining, bufferSize);

                        int destPos = 0;
                        for (int i = 0; i < bytesEncoded; i += BYTES_PER_PIXEL) {
                            PixelByteCodec.writePixel(pixels[pixelsPos++], pixelsBuffer, destPos);
                            destPos += BYTES_PER_PIXEL;
                        }

                        getDataStream().seek(readPos, 0);
                        getDataStream().write(pixelsBuffer, 0, bytesEncoded);

                        readPos += bytesEncoded;
                        dataSizeRemaining -= bytesEncoded;
                    }
                }
            }
        }
    }

    /**
     * Storage mode 1 always uses a stream. Otherwise the int array is tried in REGULAR mode and
     * the byte array in BYTE_ARRAY mode, with the stream as the last resort.
     */
    private void allocatePixelBuffer() {
        int bufferSize = width * height;

        if (TempStreamManager.getStorageMode() == 1) {
            // The stream is sized in bytes, four per pixel.
            long dataSize = bufferSize * BYTES_PER_PIXEL;
            setDataStream(TempStreamManager.createStream(dataSize));
            return;
        }

        // Memory mode preferred
        if (defaultCacheMode == CacheMode.REGULAR) {
            try {
                pixelCache = new int[bufferSize];
            } catch (OutOfMemoryError e) {
                // Falls through to the byte array or stream mode below
            }
        }

        if (pixelCache == null) {
            // From here bufferSize counts bytes, not pixels.
            bufferSize = bufferSize * BYTES_PER_PIXEL;
            // The byte array is tried only in BYTE_ARRAY mode. When the int allocation fails in
            // REGULAR mode, storage goes straight to the stream.
            if (defaultCacheMode == CacheMode.BYTE_ARRAY) {
                try {
                    byteCache = new byte[bufferSize];
                } catch (OutOfMemoryError e) {
                    // Falls through to the stream mode below
                }
            }
            if (byteCache == null) {
                // Stream mode requested by the caller's code or byte array mode is not available
                setDataStream(TempStreamManager.createStream(bufferSize));
            }
        }
    }

    /**
     * Caching mode.
     */
    public static final class CacheMode extends EnumBase {
        /**
         * All data of the image are cached to the memory.
         */
        public static final int REGULAR = 0;
        /**
         * All data of the image are cached to the byte array.
         */
        public static final int BYTE_ARRAY = 1;
        /**
         * Temp stream mode.
         */
        public static final int STREAM = 2;

        static {
            // Registers a name for each of the three values with EnumBase.
            EnumBase.register(new EnumBase.ValueMap(CacheMode.class, Integer.class) {
                {
                    addConstant("RegularMode", 0L);
                    addConstant("ByteArrayMode", 1L);
                    addConstant("StreamMode", 2L);
                }
            });
        }

        /**
         * The private constructor leaves the class usable only for its constants.
         */
        private CacheMode() {
        }
    }

    /**
     * Serves region reads for the enclosing image from whichever store it set up, and delivers the
     * pixels to a PixelSink.
     */
    private static class PixelLoader implements PixelFormat2 {
        private final CachedRasterImage componentPixels;

        public PixelLoader(CachedRasterImage componentPixels) {
            this.componentPixels = componentPixels;
        }

        @Override
        public boolean isTiled() {
            return false;
        }

        @Override
        public EncoderSettings createOptions() {
            throw new NotSupportedException2();
        }

        @Override
        public void loadRegion(ByteWriter region, PixelSink sink) {
            // A region whose pixel count exceeds the ImageLimits maximum is rejected. A maximum of
            // zero or less means no limit.
            int totalPixels = region.getWidth() * region.getHeight();
            if ((ImageLimits.getMaxPixels() > 0) && (totalPixels > ImageLimits.getMaxPixels())) {
                throw new BufferTooSmallException();
            }

            final int x = region.getLeft();
            final int w = region.getRight();
            final int y = region.getTop();
            // h is the bottom edge and is passed as the end corner. rowH is the number of rows in
            // the region.
            final int h = region.getBottom();
            final int rowH = region.getHeight();
            final int stride = region.getWidth();

            // In full-width regions the rows are contiguous, as on the write side, so the region
            // is read as one run starting at row y.
            if (x == 0 && w == this.componentPixels.width) {
                if (this.componentPixels.pixelCache != null) {
                    // Bulk operation
                    int pixelsCount = w * rowH;
                    int pixelsPos = y * w;

                    int[] pixels;

                    // When the region covers the whole image and no color map is set, the cache
                    // array is passed to the sink without copying, so the sink acts on the cache.
                    if (pixelsPos == 0 && pixelsCount == this.componentPixels.pixelCache.length
                            && this.componentPixels.getColorMap() == null) {
                        // Consider this an entire image and optimize.
                        pixels = this.componentPixels.pixelCache;
                    } else {
                        // A sub-range, or any read while a color map is set, gets its own copy, so
                        // the mapping in applyPixels cannot change the int store.
                        pixels = new int[totalPixels];
                        System.arraycopy(this.componentPixels.pixelCache, pixelsPos, pixels, 0, pixelsCount);
                    }

                    applyPixels(sink, region, pixels, region.getLocation().toPoint(), new Dimensions2(w, h));
                } else if (this.componentPixels.byteCache != null) {
                    // Bulk operation
                    int pixelsCount = w * rowH;
                    // This is the byte offset of the first pixel in row y.
                    int readPos = y * w * BYTES_PER_PIXEL;

                    int[] pixels = new int[totalPixels];
                    for (int i = 0; i < pixelsCount; i++) {
                        pixels[i] = PixelByteCodec.readPixel(this.componentPixels.byteCache, readPos);
                        readPos += BYTES_PER_PIXEL;
                    }

                    applyPixels(sink, region, pixels, region.getLocation().toPoint(), new Dimensions2(w, h));
                } else {
                    // The rows are decoded in chunks, and each finished row goes to the sink as
                    // its own one-row region. Rows can span chunk boundaries because block and
                    // pixelsPos carry over between chunks. For example, with width 3 (12 bytes per
                    // row) and 8-byte chunks, the second chunk completes row 0 after one pixel and
                    // then starts row 1.
                    int dataSizeRemaining = w * rowH * BYTES_PER_PIXEL;
                    byte[] pixelsBuffer = ArrayAllocator.allocateBytes(dataSizeRemaining);
                    int bufferSize = (pixelsBuffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (bufferSize == 0) {
                        throw new BufferTooSmallException("The buffer allocated is too small to continue partial loading.");
                    }
                    int readPos = y * w * BYTES_PER_PIXEL;

                    int pixelsPos = 0;
                    int lineNo = 0;
                    int[] block = new int[w];

                    while (dataSizeRemaining > 0) {
                        int bytesDecoded = MathHelper.min(dataSizeRemaining, bufferSize);
                        dataSizeRemaining -= bytesDecoded;

                        this.componentPixels.getDataStream().seek(readPos, 0);
                        if (this.componentPixels.getDataStream().read(pixelsBuffer, 0, bytesDecoded) != bytesDecoded) {
                            throw new CachedDataException("Cannot read the cached color data. Cannot continue execution.");
                        }

                        // bufferSize shrinks only when the final, shorter chunk is read, so the
                        // decoding loop below stops at the bytes actually read.
                        bufferSize = bytesDecoded;
                        readPos += bytesDecoded;

                        for (int i = 0; i < bufferSize; i += BYTES_PER_PIXEL) {
                            int c = PixelByteCodec.readPixel(pixelsBuffer, i);
                            block[pixelsPos++] = c;

                            // A full row has been decoded
                            if (block.length == pixelsPos) {
                                // A row is sent with start (x, y + lineNo) and end (w, y + lineNo
                                // + 1).
                                applyPixels(sink, new ByteWriter(x, y + lineNo, w, 1), block, new Dimensions2(x, y + lineNo), new Dimensions2(w, y + lineNo + 1));

                                // A new array is made for each row, so the array just given to the
                                // sink is not overwritten by the next row.
                                block = new int[w];
                                pixelsPos = 0;
                                lineNo++;
                            }
                        }
                    }
                }
            } else {
                // A partial-width region is collected into one packed array, rows stride pixels
                // apart, and passed to the sink in a single call.
                int[] pixels = new int[totalPixels];
                int readPos;

                if (this.componentPixels.pixelCache != null) {
                    int dst = y * this.componentPixels.width + x;
                    for (int line = 0; line < rowH; line++) {
                        System.arraycopy(this.componentPixels.pixelCache, dst, pixels, line * stride, stride);
                        dst += this.componentPixels.width;
                    }
                } else if (this.componentPixels.byteCache != null) {
                    int pixelsPos = 0;
                    for (int line = 0; line < rowH; line++) {
                        readPos = ((y + line) * this.componentPixels.width + x) * BYTES_PER_PIXEL;
                        for (int i = 0; i < stride; i++) {
                            int c = PixelByteCodec.readPixel(this.componentPixels.byteCache, readPos);
                            pixels[pixelsPos++] = c;
                            readPos += BYTES_PER_PIXEL;
                        }
                    }
                } else {
                    // Each row is read from its own stream offset in chunks no larger than the
                    // allocated buffer.
                    int dataSizeRemaining = stride * BYTES_PER_PIXEL;
                    byte[] pixelsBuffer = ArrayAllocator.allocateBytes(dataSizeRemaining);
                    int bufferSize = (pixelsBuffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                    if (bufferSize == 0) {
                        throw new BufferTooSmallException("The buffer allocated is too small to continue partial loading.");
                    }

                    int pixelsPos = 0;
                    for (int line = 0; line < rowH; line++) {
                        dataSizeRemaining = stride * BYTES_PER_PIXEL;
                        // chunkSize starts again at the full buffer size for each row, because the
                        // previous row's last chunk may have shrunk it.
                        int chunkSize = bufferSize;
                        readPos = ((y + line) * this.componentPixels.width + x) * BYTES_PER_PIXEL;

                        while (dataSizeRemaining > 0) {
                            int bytesEncoded = MathHelper.min(dataSizeRemaining, chunkSize);

                            this.componentPixels.getDataStream().seek(readPos, 0);
                            if (this.componentPixels.getDataStream().read(pixelsBuffer, 0, bytesEncoded) != bytesEncoded) {
                                throw new CachedDataException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            readPos += bytesEncoded;
                            dataSizeRemaining -= bytesEncoded;
                            // chunkSize is set to the bytes just read, so the decoding loop never
                            // reads past them.
                            chunkSize = bytesEncoded;

                            for (int i = 0; i < chunkSize; i += BYTES_PER_PIXEL) {
                                int c = PixelByteCodec.readPixel(pixelsBuffer, i);
                                pixels[pixelsPos++] = c;
                            }
                        }
                    }
                }

                applyPixels(sink, region, pixels, region.getLocation().toPoint(), new Dimensions2(w, h));
            }
        }

        private void applyPixels(PixelSink sink, ByteWriter region, int[] pixels, Dimensions2 start, Dimensions2 end) {
            // The color map is applied in place. The whole-image path that passes the int store
            // itself is taken only when there is no color map, so the store is never rewritten
            // here.
            if (this.componentPixels.getColorMap() != null) {
                transformColors(pixels);
            }

            sink.acceptPixels(region, pixels, start, end);
        }

        @Override
        public void saveRegion(ByteWriter region, EncoderSettings options, ConversionContext target) {
            throw new NotSupportedException2();
        }

        /**
         * Each pixel is replaced by the palette's ARGB color at the index ColorMapTransformer
         * finds nearest to it. One transformer is built per call.
         */
        private void transformColors(int[] pixels) {
            ColorMap palette = this.componentPixels.getColorMap();
            ColorMapTransformer cmt = new ColorMapTransformer(palette);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                c = cmt.getNearestColorIndex(c);
                pixels[i] = palette.getArgbColor(c);
            }
        }
    }
}
