/*
 * Stores a raster of width times height int pixels in one of three places chosen once at
 * construction: an int array, a byte array holding each pixel as four big-endian bytes, or
 * external storage reached through getStream(). writePixels copies a rectangle of caller pixels
 * into whichever store exists. The nested RasterLoader reads a rectangle back in the same
 * row-major layout, optionally maps it through the pixel data, and hands it to a PaintHandler.
 * Both sides test intData first, then byteData, then the stream, so the two must keep the same
 * order and the same offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.raster;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PathHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.errors.SimpleException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ByteAllocator;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ColorUtil;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PixelCache;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.RegionWriter;
import com.belvovio.parser.internal.c.a.s.internal.buffers.StorageManager;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Raster image whose pixels are kept in an int array, a byte array or a cache
 * stream.
 */
public final class RasterBuffer extends RasterImage2 {
    /**
     * Creates image with the given width and height.
     *
     * @param width  Width of image
     * @param height Height of image
     */
    public RasterBuffer(int width, int height) {
        // Both sizes are assigned before allocateStorage, which multiplies them to size the store;
        // for 100 by 50 that is 5000 ints or 20000 bytes.
        this.width = width;
        this.height = height;
        allocateStorage();
        // The loader keeps a reference to this buffer and reads its intData, byteData or stream
        // directly, so it sees every later writePixels call.
        setInner(new RasterLoader(this));
    }

    /**
     * Row stride for every offset in this class: a pixel's offset is row * width + column in ints,
     * and four times that in bytes.
     */
    private final int width;

    @Override
    public int getWidth() {
        return width;
    }

    private final int height;

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Indication of ability to return colors of the image on requests. For
     * example, if you have only draw commands for given image then this method
     * indicates that this image does not have color information and it can not
     * return color of a pixel.
     *
     * @return boolean
     */
    @Override
    public boolean canRead() {
        throw new NotImplementedException();
    }

    /**
     * Flush changes to image on permanent storage.
     */
    @Override
    public void flush() {
        throw new NotImplementedException();
    }

    @Override
    protected void loadFrom(SeekableStream stream) {
        throw new NotImplementedException();
    }

    /**
     * Expects pixels in row-major order with regionWidth values per row; each branch consumes them
     * from index 0 upward.
     */
    @Override
    protected void writePixels(Rectangle2 bounds, int[] pixels) {
        RegionWriter.createWriter(bounds.copy(), pixels, width, height).writeRegion(bounds);
        int left = bounds.getLeft();
        int right = bounds.getRight();
        int top = bounds.getTop();
        int regionWidth = bounds.getWidth();
        int regionHeight = bounds.getHeight();
        // A region spanning the full width is one contiguous run, and right equals width here; for
        // width 100, top 3 and height 2 the run starts at pixel 300 and holds 200 pixels.
        if (left == 0 && right == width) {
            if (intData != null) {
                System.arraycopy(pixels, 0, intData, top * right, right * regionHeight);
            } else if (byteData != null) {
                int count = right * regionHeight;
                // The byte offset is four times the pixel offset because each pixel takes four
                // big-endian bytes.
                int byteOffset = top * right * 4;
                for (int idx = 0; idx < count; idx++) {
                    BigEndianConverter.writeInt(pixels[idx], byteData, byteOffset);
                    byteOffset += 4;
                }
            } else {
                int zone = right * regionHeight * 4;
                byte[] data = ByteAllocator.allocateBytes(zone);
                // The loop allows for an array shorter than zone: block rounds its length down to
                // whole pixels, and the run goes out in chunks of at most block bytes, so 1000
                // bytes with a 600-byte array are written as 600 and then 400.
                int block = data.length / 4 * 4;
                // With a block of zero, step would stay 0 and the loop would never advance, so it
                // stops here instead.
                if (block == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int pos = top * right * 4;
                int idx = 0;
                while (zone > 0) {
                    int step = MathHelper.min(block, zone);
                    for (int i = 0; i < step; i += 4) {
                        BigEndianConverter.writeInt(pixels[idx++], data, i);
                    }
                    // Seeks to the chunk's absolute byte position before each write, so the chunks
                    // land one after another from the run's start.
                    getStream().seek(pos, 0);
                    getStream().write(data, 0, step);
                    pos += step;
                    zone -= step;
                }
            }
        } else {
            // Rows of a narrower region are not adjacent in the store, so each row is copied on
            // its own: the store offset starts at top * width + left and advances by width, while
            // the source advances by regionWidth.
            if (intData != null) {
                int start = top * width + left;
                for (int row = 0; row < regionHeight; row++) {
                    System.arraycopy(pixels, row * regionWidth, intData, start, regionWidth);
                    start += width;
                }
            } else if (byteData != null) {
                int idx = 0;
                for (int row = 0; row < regionHeight; row++) {
                    // For example, width 10, top 2 and left 3 give a first-row offset of (20 + 3)
                    // * 4 = 92.
                    int byteOffset = ((top + row) * width + left) * 4;
                    for (int col = 0; col < regionWidth; col++) {
                        BigEndianConverter.writeInt(pixels[idx++], byteData, byteOffset);
                        byteOffset += 4;
                    }
                }
            } else {
                // The buffer is sized for one row and reused for every row, and each row seeks to
                // its own offset before its chunks are written.
                int zone = regionWidth * 4;
                byte[] data = ByteAllocator.allocateBytes(zone);
                int block = data.length / 4 * 4;
                if (block == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int idx = 0;
                for (int row = 0; row < regionHeight; row++) {
                    int pos = ((top + row) * width + left) * 4;
                    int remaining = zone;
                    while (remaining > 0) {
                        int step = MathHelper.min(remaining, block);
                        for (int i = 0; i < step; i += 4) {
                            BigEndianConverter.writeInt(pixels[idx++], data, i);
                        }
                        getStream().seek(pos, 0);
                        getStream().write(data, 0, step);
                        pos += step;
                        remaining -= step;
                    }
                }
            }
        }
    }

    private byte[] byteData;
    private int[] intData;

    // Tries an int array, then a byte array, then external storage.
    private void allocateStorage() {
        int count = width * height;
        // When the mode is 1, both arrays stay null, so writePixels and drawPath take their stream
        // branches.
        if (StorageManager.getMode() == 1) {
            setStorage(StorageManager.allocate(count * 4));
        } else {
            try {
                // The int array is attempted only when allocationMode is 0; an OutOfMemoryError
                // leaves intData null, and control falls through to the byte array.
                if (allocationMode != 0) {
                    throw new OutOfMemoryException();
                }
                intData = new int[count];
            } catch (OutOfMemoryError e) {
            }
            if (intData == null) {
                int byteCount = count * 4;
                try {
                    // The byte array is attempted only when allocationMode is 1; otherwise, or
                    // after an OutOfMemoryError, the same byte count is requested from
                    // StorageManager.
                    if (allocationMode != 1) {
                        throw new OutOfMemoryException();
                    }
                    byteData = new byte[byteCount];
                } catch (OutOfMemoryError e) {
                }
                if (byteData == null) {
                    setStorage(StorageManager.allocate(byteCount));
                }
            }
        }
    }

    /**
     * Static and shared by every instance, and read only in allocateStorage to choose which array
     * to try.
     */
    private static int allocationMode;

    /**
     * Reads regions back out of its owner's store using the same branches and offsets as
     * writePixels, so pixels come out in the order they were written.
     */
    private static class RasterLoader implements PathHandler {
        private final RasterBuffer owner;

        /**
         * Creates handler reading the pixels of the given buffer.
         */
        public RasterLoader(RasterBuffer owner) {
            this.owner = owner;
        }

        /**
         * Indicates if handler is ready for use.
         *
         * @return boolean
         */
        @Override
        public boolean isReady() {
            return false;
        }

        /**
         * Gets current processing context if any.
         *
         * @return ProcessingContext
         */
        @Override
        public ProcessingContext getCurrent() {
            throw new NotImplementedException();
        }

        /**
         * Reads the pixels of the given region and passes them to the handler.
         *
         * @param bounds  Bounds of the region
         * @param handler Handler receiving the pixels
         */
        @Override
        public void drawPath(Rectangle2 bounds, PaintHandler handler) {
            // Rejects the request before allocating the result array when a positive pixel limit
            // is set and width * height exceeds it; a limit of zero or less turns the check off.
            int count = bounds.getWidth() * bounds.getHeight();
            if (ColorUtil.getPixelLimit() > 0 && count > ColorUtil.getPixelLimit()) {
                throw new OutOfMemoryException();
            }
            int left = bounds.getLeft();
            int right = bounds.getRight();
            int top = bounds.getTop();
            int bottom = bounds.getBottom();
            int regionHeight = bounds.getHeight();
            int regionWidth = bounds.getWidth();
            int[] pixels = new int[count];
            // A full-width region is one contiguous run starting at top * right, read as a single
            // block in each storage mode.
            if (left == 0 && right == owner.width) {
                if (owner.intData != null) {
                    System.arraycopy(owner.intData, top * right, pixels, 0, right * regionHeight);
                } else if (owner.byteData != null) {
                    int num = right * regionHeight;
                    int byteOffset = top * right * 4;
                    for (int zone = 0; zone < num; zone++) {
                        pixels[zone] = BigEndianConverter.readInt(owner.byteData, byteOffset);
                        byteOffset += 4;
                    }
                } else {
                    int zone = right * regionHeight * 4;
                    byte[] data = ByteAllocator.allocateBytes(zone);
                    int block = data.length / 4 * 4;
                    if (block == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int pos = top * right * 4;
                    int idx0 = 0;
                    while (zone > 0) {
                        int step = MathHelper.min(zone, block);
                        owner.getStream().seek(pos, 0);
                        // A short read means the stream cannot supply the data, so the method
                        // fails rather than return partly filled pixels.
                        if (owner.getStream().read(data, 0, step) != step) {
                            throw new SimpleException("Cannot read the cached color data. Cannot continue execution.");
                        }
                        // block changes only on the last chunk, where step is smaller, and the
                        // decode loop below uses it as the number of bytes to unpack.
                        block = step;
                        pos += step;
                        zone -= step;
                        for (int i = 0; i < block; i += 4) {
                            int item = BigEndianConverter.readInt(data, i);
                            pixels[idx0++] = item;
                        }
                    }
                }
            } else {
                if (owner.intData != null) {
                    int pos = top * owner.width + left;
                    for (int row = 0; row < regionHeight; row++) {
                        System.arraycopy(owner.intData, pos, pixels, row * regionWidth, regionWidth);
                        pos += owner.width;
                    }
                } else if (owner.byteData != null) {
                    int idx0 = 0;
                    for (int row = 0; row < regionHeight; row++) {
                        int left0 = ((top + row) * owner.width + left) * 4;
                        for (int col = 0; col < regionWidth; col++) {
                            int ptr = BigEndianConverter.readInt(owner.byteData, left0);
                            pixels[idx0++] = ptr;
                            left0 += 4;
                        }
                    }
                } else {
                    int zone = regionWidth * 4;
                    byte[] data = ByteAllocator.allocateBytes(zone);
                    int block = data.length / 4 * 4;
                    if (block == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    int idx0 = 0;
                    for (int row = 0; row < regionHeight; row++) {
                        // left0 restarts at block for every row, because the previous row's last
                        // chunk may have lowered it to a shorter step.
                        int left0 = block;
                        int num = ((top + row) * owner.width + left) * 4;
                        int remaining = zone;
                        while (remaining > 0) {
                            int step = MathHelper.min(remaining, left0);
                            owner.getStream().seek(num, 0);
                            if (owner.getStream().read(data, 0, step) != step) {
                                throw new SimpleException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            num += step;
                            remaining -= step;
                            left0 = step;
                            for (int i = 0; i < left0; i += 4) {
                                int item = BigEndianConverter.readInt(data, i);
                                pixels[idx0++] = item;
                            }
                        }
                    }
                }
            }
            // When the owner has pixel data, every value is remapped before delivery.
            if (owner.getPixelData() != null) {
                applyPalette(pixels);
            }
            // The handler gets a copy of bounds, the top-left location and a point built from
            // right and bottom.
            handler.apply(bounds.copy(), pixels, bounds.getLocation().toPoint(), new Point2(right, bottom));
        }

        @Override
        public void process(Rectangle2 bounds, ProcessingContext context, PixelHandler handler) {
            throw new NotImplementedException();
        }

        /**
         * Builds one PixelCache per call and replaces each pixel in place with
         * pixelData.getIndexOf applied to cache.lookup of that pixel.
         */
        private void applyPalette(int[] pixels) {
            IndexMap pixelData = owner.getPixelData();
            PixelCache cache = new PixelCache(pixelData);
            for (int idx = 0; idx < pixels.length; idx++) {
                pixels[idx] = pixelData.getIndexOf(cache.lookup(pixels[idx]));
            }
        }
    }
}
