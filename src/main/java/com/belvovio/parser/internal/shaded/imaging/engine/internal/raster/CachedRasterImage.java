/*
 * Holds a 32-bit-per-pixel raster in one of three backing stores: an int array, a byte array with
 * four bytes per pixel, or the inherited stream. The store is chosen when the image is created,
 * from the static cache mode and the NativeMemory mode. storePixels writes a rectangle of packed
 * ints into whichever store is present. The nested PixelLoader, installed as the pixel source by
 * both constructors, reads a rectangle back with the same layout, can map it through the palette,
 * and hands it to an IntPixelTransform. Both directions copy one contiguous run when the rectangle
 * spans the full width and otherwise work row by row. Stream access goes through a scratch buffer
 * from ImageSettings.allocateBytes.
 */
package com.belvovio.parser.internal.shaded.imaging.engine.internal.raster;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.errors.ImagingException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BytePacker;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorConverter;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.NativeMemory;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RowScanner;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public final class CachedRasterImage extends RasterImageBase {

    /**
     * Shared by every instance and read only by allocateBuffer, so changing it affects images
     * created afterwards, never ones that already exist.
     */
    private static int cacheMode = CacheMode.REGULAR_MODE;

    public static int getCacheMode() {
        return cacheMode;
    }

    public static void setCacheMode(int cacheMode) {
        CachedRasterImage.cacheMode = cacheMode;
    }

    /**
     * Integer codes for cacheMode, registered with EnumBase under display names; allocateBuffer
     * compares the current value against REGULAR_MODE and BYTE_ARRAY_MODE only.
     */
    public static final class CacheMode extends EnumBase {

        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        static {
            register(new EnumBase.EnumEntry(CacheMode.class, Integer.class) {{
                addConstant("RegularMode", 0L);
                addConstant("ByteArrayMode", 1L);
                addConstant("StreamMode", 2L);
            }});
        }

        private CacheMode() {}
    }

    private final int width;
    private final int height;

    /**
     * Backing stores: at most one of these arrays is set, and when both are null the pixels live
     * in getStream(); every reader and writer tests pixelBuffer first, then byteBuffer, then falls
     * to the stream.
     */
    private int[] pixelBuffer;
    private byte[] byteBuffer;

    /**
     * Each pixel is one packed int, kept as four bytes in byteBuffer and in the stream, which
     * matches the 32 returned by getBitDepth.
     */
    private static final int bytesPerPixel = 4;

    /**
     * Allocates fresh storage from the current cache mode before installing the loader, so reads
     * through the pixel source always find a store.
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        allocateBuffer();
        setPixelSource(new PixelLoader(this));
    }

    /**
     * Stores the caller's array itself as pixelBuffer without calling allocateBuffer, so later
     * storePixels calls write into that same array; it must hold width*height entries for
     * full-image access to stay in bounds.
     */
    public CachedRasterImage(int width, int height, int[] pix) {
        this.width = width;
        this.height = height;
        this.pixelBuffer = pix;
        setPixelSource(new PixelLoader(this));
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
    public int getBitDepth() {
        return 32;
    }

    @Override
    public boolean canModifyInPlace() {
        throw new NotImplementedException2();
    }

    @Override
    public void resize(int w, int h, IndexedPalette p) {
        throw new NotImplementedException2();
    }

    @Override
    public void prepareForSave() {
        throw new NotImplementedException2();
    }

    @Override
    public void setDepth(int i) {
        throw new NotImplementedException2();
    }

    @Override
    public void applyFilterDefault(float i) {
        throw new NotImplementedException2();
    }

    @Override
    public final void clearPixels(Rectangle2 rect) {
        throw new NotImplementedException2();
    }

    @Override
    public void cropRegion(int x, int y, int newWidth, int newHeight) {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeToStream(AbstractStream stream) {
        throw new NotImplementedException2();
    }

    @Override
    protected void storePixels(Rectangle2 rect, int[] pixels) {
        // The rectangle is passed through RowScanner.clipPixels against the image size and the
        // result copied back into rect, so every offset below uses the adjusted rectangle.
        RowScanner.clipPixels(rect.copy(), pixels, width, height).copyTo(rect);
        int left = rect.getLeft();
        int right = rect.getRight();
        int top = rect.getTop();
        int w = rect.getWidth();
        int h = rect.getHeight();
        // A rectangle spanning the full width is one contiguous run and right equals width, so it
        // serves as the row stride; e.g. width 100, top 3, h 2 copies 200 ints starting at index
        // 300.
        if (left == 0 && right == width) {
            if (pixelBuffer != null) {
                System.arraycopy(pixels, 0, pixelBuffer, top * right, right * h);
            } else {
                if (byteBuffer != null) {
                    int area = right * h;
                    // Byte offset is the pixel offset times four: top 3 on width 100 starts at
                    // byte 1200.
                    int ba = top * right * bytesPerPixel;
                    for (int x = 0; x < area; x++) {
                        BytePacker.writeInt(pixels[x], byteBuffer, ba);
                        ba += bytesPerPixel;
                    }
                } else {
                    // The stream is written through a scratch buffer whose usable length is
                    // rounded down to whole pixels, and the loop works with whatever length the
                    // buffer has; e.g. 800 bytes to write with a 302-byte buffer gives count 300
                    // and chunks of 300, 300 and 200.
                    int totalBytes = right * h * bytesPerPixel;
                    byte[] buffer = ImageSettings.allocateBytes(totalBytes);
                    int count = buffer.length / bytesPerPixel * bytesPerPixel;
                    // A buffer shorter than one pixel could never make progress, so it is rejected
                    // before the loop.
                    if (count == 0) {
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");
                    }

                    int streamIndex = top * right * bytesPerPixel;
                    int pixelIndex = 0;
                    while (totalBytes > 0) {
                        int actualBytes = MathUtil.min(count, totalBytes);

                        for (int b = 0; b < actualBytes; b += bytesPerPixel) {
                            int color = pixels[pixelIndex++];
                            BytePacker.writeInt(color, buffer, b);
                        }

                        // Each chunk seeks to its absolute byte position before writing, so the
                        // stream position left by earlier reads or writes does not matter.
                        getStream().seek(streamIndex, 0);
                        getStream().write(buffer, 0, actualBytes);

                        streamIndex += actualBytes;
                        totalBytes -= actualBytes;
                    }
                }
            }
        } else {
            // Partial-width rectangles are copied row by row: source rows lie w ints apart,
            // destination rows width ints apart.
            if (pixelBuffer != null) {
                int index = top * width + left;
                for (int y = 0; y < h; y++) {
                    System.arraycopy(pixels, y * w, pixelBuffer, index, w);
                    index += width;
                }
            } else {
                if (byteBuffer != null) {
                    int pixelIndex = 0;
                    for (int y = 0; y < h; y++) {
                        // Row start in bytes; e.g. width 100, left 10, top 3, y 0 gives (300 + 10)
                        // * 4 = 1240.
                        int ba = ((top + y) * width + left) * bytesPerPixel;
                        for (int x = 0; x < w; x++) {
                            int color = pixels[pixelIndex++];
                            BytePacker.writeInt(color, byteBuffer, ba);
                            ba += bytesPerPixel;
                        }
                    }
                } else {
                    // Here the scratch buffer is sized for one row of the rectangle, and each row
                    // is written in as many chunks as the buffer's usable length requires, each
                    // seeking to the row's own offset.
                    int count = w * bytesPerPixel;
                    byte[] buffer = ImageSettings.allocateBytes(count);
                    int totalBytes = buffer.length / bytesPerPixel * bytesPerPixel;
                    if (totalBytes == 0) {
                        throw new OutOfMemoryException2("The buffer allocated is too small to continue partial saving.");
                    }

                    int pixelIndex = 0;
                    for (int y = 0; y < h; y++) {
                        int streamIndex = ((top + y) * width + left) * bytesPerPixel;
                        int c = count;
                        while (c > 0) {
                            int actualBytes = MathUtil.min(c, totalBytes);

                            for (int b = 0; b < actualBytes; b += bytesPerPixel) {
                                int color = pixels[pixelIndex++];
                                BytePacker.writeInt(color, buffer, b);
                            }

                            getStream().seek(streamIndex, 0);
                            getStream().write(buffer, 0, actualBytes);

                            streamIndex += actualBytes;
                            c -= actualBytes;
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the single backing store. When NativeMemory.getMode() returns 1 the stream is
     * created at once. Otherwise an int array is tried only in REGULAR_MODE and a byte array only
     * in BYTE_ARRAY_MODE, and an OutOfMemoryError during either allocation leaves that field null.
     * The stream of area*4 bytes is the last step, reached with both arrays still null.
     */
    private void allocateBuffer() {
        int area = width * height;
        if (NativeMemory.getMode() == 1) {
            setStream(NativeMemory.createStream(area * bytesPerPixel));
        } else {
            try {
                if (cacheMode == CacheMode.REGULAR_MODE) {
                    pixelBuffer = new int[area];
                } else {
                    throw new OutOfMemoryException2();
                }
            } catch (OutOfMemoryError ex) {
                // fall back to a byte array or a stream
            }

            if (pixelBuffer == null) {
                int byteCount = area * bytesPerPixel;
                try {
                    if (cacheMode == CacheMode.BYTE_ARRAY_MODE) {
                        byteBuffer = new byte[byteCount];
                    } else {
                        throw new OutOfMemoryException2();
                    }
                } catch (OutOfMemoryError ex) {
                    // fall back to a stream
                }

                if (byteBuffer == null) {
                    setStream(NativeMemory.createStream(byteCount));
                }
            }
        }
    }

    /**
     * ImageLoader that reads rectangles back out of its owner's store, following the same offsets
     * and branch order as storePixels so a written rectangle reads back in the same row-major
     * order.
     */
    private static class PixelLoader implements ImageLoader {

        private final CachedRasterImage owner;

        public PixelLoader(CachedRasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public FrameFormat getFormat() {
            throw new NotImplementedException2();
        }

        @Override
        public void readInto(Rectangle2 rect, IntPixelTransform transform) {
            // A positive ColorConverter.getPixelLimit() caps the requested area and zero or
            // negative disables the check; the same area sizes the result array.
            int area = rect.getWidth() * rect.getHeight();
            if (ColorConverter.getPixelLimit() > 0) {
                if (area > ColorConverter.getPixelLimit()) {
                    throw new OutOfMemoryException2();
                }
            }
            int left = rect.getLeft();
            int right = rect.getRight();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            int w = rect.getWidth();
            int h = rect.getHeight();
            int[] pixels = new int[area];
            // Unlike storePixels, the rectangle is not clipped here, so it must already lie inside
            // the image for the offsets to stay within the store.
            if (left == 0 && right == owner.width) {
                if (owner.pixelBuffer != null) {
                    System.arraycopy(owner.pixelBuffer, top * right, pixels, 0, right * h);
                } else {
                    if (owner.byteBuffer != null) {
                        int ba = top * right * bytesPerPixel;
                        area = right * h;
                        for (int x = 0; x < area; x++) {
                            int color = BytePacker.readInt(owner.byteBuffer, ba);
                            ba += bytesPerPixel;
                            pixels[x] = color;
                        }
                    } else {
                        // Same chunking as the write path: the usable buffer length is rounded
                        // down to whole pixels and each chunk is read at its absolute position.
                        int totalBytes = right * h * bytesPerPixel;
                        byte[] buffer = ImageSettings.allocateBytes(totalBytes);
                        int count = buffer.length / bytesPerPixel * bytesPerPixel;
                        if (count == 0) {
                            throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");
                        }

                        int streamIndex = top * right * bytesPerPixel;
                        int index = 0;
                        while (totalBytes > 0) {
                            int actualBytes = MathUtil.min(totalBytes, count);
                            owner.getStream().seek(streamIndex, 0);
                            // A short read is fatal rather than retried, because a partial chunk
                            // would leave pixels of the result unfilled.
                            if (owner.getStream().read(buffer, 0, actualBytes) != actualBytes) {
                                throw new ImagingException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            // Lowering count to the chunk just read changes only the final pass,
                            // since actualBytes never exceeds count, and it bounds the unpack loop
                            // to the bytes actually read.
                            count = actualBytes;
                            streamIndex += actualBytes;
                            totalBytes -= actualBytes;

                            for (int b = 0; b < count; b += bytesPerPixel) {
                                int color = BytePacker.readInt(buffer, b);
                                pixels[index++] = color;
                            }
                        }
                    }
                }
            } else {
                if (owner.pixelBuffer != null) {
                    int index = top * owner.width + left;
                    for (int y = 0; y < h; y++) {
                        System.arraycopy(owner.pixelBuffer, index, pixels, y * w, w);
                        index += owner.width;
                    }
                } else {
                    if (owner.byteBuffer != null) {
                        int pixelIndex = 0;
                        for (int y = 0; y < h; y++) {
                            int ba = ((top + y) * owner.width + left) * bytesPerPixel;
                            for (int x = 0; x < w; x++) {
                                int color = BytePacker.readInt(owner.byteBuffer, ba);
                                pixels[pixelIndex++] = color;
                                ba += bytesPerPixel;
                            }
                        }
                    } else {
                        int count = w * bytesPerPixel;
                        byte[] buffer = ImageSettings.allocateBytes(count);
                        int totalBytes = buffer.length / bytesPerPixel * bytesPerPixel;
                        if (totalBytes == 0) {
                            throw new OutOfMemoryException2("The buffer allocated is too small to continue partial loading.");
                        }

                        int pixelIndex = 0;
                        for (int y = 0; y < h; y++) {
                            // c starts at the buffer's usable length for each row and is then set
                            // to each chunk's size, so every unpack loop covers only the bytes
                            // just read.
                            int c = totalBytes;
                            int streamIndex = ((top + y) * owner.width + left) * bytesPerPixel;
                            int remaining = count;
                            while (remaining > 0) {
                                int actualBytes = MathUtil.min(remaining, c);
                                owner.getStream().seek(streamIndex, 0);
                                if (owner.getStream().read(buffer, 0, actualBytes) != actualBytes) {
                                    throw new ImagingException("Cannot read the cached color data. Cannot continue execution.");
                                }

                                streamIndex += actualBytes;
                                remaining -= actualBytes;
                                c = actualBytes;

                                for (int b = 0; b < c; b += bytesPerPixel) {
                                    int color = BytePacker.readInt(buffer, b);
                                    pixels[pixelIndex++] = color;
                                }
                            }
                        }
                    }
                }
            }

            // Colors are remapped only when the owner has a palette, after the whole rectangle is
            // gathered and before the transform sees it.
            if (owner.getPalette() != null) {
                applyColorTransform(pixels);
            }

            // The transform receives the pixels together with the rectangle, its top-left location
            // and a point built from its right and bottom edges.
            transform.transformPixels(rect.copy(), pixels, rect.getLocation().copy(), new Point2(right, bottom));
        }

        @Override
        public void decode(Rectangle2 rect, FrameFormat format, ByteRowFilter rowFilters) {
            throw new NotImplementedException2();
        }

        /**
         * Builds one LookupCache over the palette per call, then replaces each pixel with the
         * palette entry at the index the cache returns for that color.
         */
        private void applyColorTransform(int[] pixels) {
            IndexedPalette colormap = owner.getPalette();
            LookupCache cachedColors = new LookupCache(colormap);
            for (int x = 0; x < pixels.length; x++) {
                int color = pixels[x];
                int index = cachedColors.getIndex(color);
                color = colormap.getEntryIndex(index);
                pixels[x] = color;
            }
        }
    }
}
