/*
 * Holds a raster image's pixels and replaces its surface with a fresh RasterBuffer whenever pixels
 * are written, cut to a region, dithered, rotated or flipped. Rotations and flips run in two
 * passes: applyProcessor is called with the image bounds and a PixelBuffer subclass, whose process
 * method places each pixel area it receives at its new position, and then processWithProcessor
 * copies that store into a new RasterBuffer through CacheSink. Every route ends in updateSurface,
 * which installs the buffer, calls the subclass hook renderPixels with its size and then
 * onStateChanged. The static cacheMode picks whether each PixelBuffer keeps pixels in an int
 * array, a byte array or a stream, and the static maxPixels caps the size of one area that
 * CacheSink copies; both are shared by all instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering.Dithering;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.model.ColorMapData;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.model.DoubleArrayItem;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.model.ImageWriter2;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.model.PixelProcessor;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.model.PixelTarget;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.errors.ImagingException;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.buffers.RasterBuffer;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.arrays.ArrayFill;
import com.belvovio.parser.internal.bundled.libs.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.bundled.libs.core.internal.lang.EnumBase;
import com.belvovio.parser.internal.bundled.libs.core.internal.io.MemoryStream2;

public abstract class RasterCanvas extends RasterImage2 {
    /**
     * Store choice read by every PixelBuffer constructor: 0 selects an int array, 1 a byte array,
     * and any other value a stream; the CacheMode constants name these values. Because it is
     * static, a change affects every canvas from the next PixelBuffer allocation on.
     */
    private static int cacheMode = 0;
    /**
     * Upper bound on the pixels of one area that CacheSink copies; zero or a negative value turns
     * the check off. Example: with 1000000, a 1200 by 900 area (1080000 pixels) throws
     * OutOfMemoryException while an 800 by 900 area passes.
     */
    private static int maxPixels = 0;

    protected RasterCanvas() {
    }

    protected RasterCanvas(ColorMapData palette) {
        super(palette);
    }

    public static int getCacheMode() {
        return cacheMode;
    }

    /**
     * Any int is accepted; values other than 0 and 1 select the stream store.
     */
    public static void setCacheMode(int value) {
        cacheMode = value;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    /**
     * Returns whether the current surface is a {@link RasterBuffer}.
     */
    @Override
    public final boolean isDirty() {
        // Becomes true once writePixels, flush or an updateSurface call with a buffer has
        // installed a RasterBuffer surface.
        return TypeUtils.isInstance(getSurface(), RasterBuffer.class);
    }

    @Override
    public final void flush() {
        // Passes an empty rectangle and no values, so writePixels only turns the surface into a
        // RasterBuffer by loading all current pixels; when the surface already is one, nothing
        // happens.
        writePixels(Rectangle2.getEmpty().toRectangle(), null);
    }

    @Override
    public final void applyColorMatrix(int matrix, int width, int height) {
        ResolutionHelper.apply(this, matrix, width, height);
    }

    /**
     * Rotates and/or flips the image according to the specified value.
     *
     * @param rotateFlip the rotate/flip type; 0 and 14 leave the image unchanged.
     */
    @Override
    public final void rotateFlip(int rotateFlip) {
        // No processor is allocated for the two identity values. Each supported case builds a
        // processor sized to the output: the quarter-turn and transpose cases swap width and
        // height, and the mirror and half-turn cases keep them.
        if (rotateFlip != 14 && rotateFlip != 0) {
            PixelBuffer processor = null;
            try {
                switch (rotateFlip) {
                    case 1:
                    case 15:
                        processor = new RotateFlipOp2(getHeight(), getWidth());
                        break;
                    case 2:
                    case 12:
                        processor = new RotateFlipOp7(getWidth(), getHeight());
                        break;
                    case 3:
                    case 13:
                        processor = new RotateFlipOp4(getHeight(), getWidth());
                        break;
                    case 4:
                    case 10:
                        processor = new RotateFlipOp6(getWidth(), getHeight());
                        break;
                    case 5:
                    case 11:
                        processor = new RotateFlipOp3(getHeight(), getWidth());
                        break;
                    case 6:
                    case 8:
                        processor = new RotateFlipOp8(getWidth(), getHeight());
                        break;
                    case 7:
                    case 9:
                        processor = new RotateFlipOp5(getHeight(), getWidth());
                        break;
                    default:
                        // Thrown inside the try, so the finally block runs with processor still
                        // null and disposes nothing.
                        throw new ImagingException("Unsupported rotate flip operation.");
                }

                // First pass: the processor's process method receives the image's pixel areas and
                // writes each pixel to its new place in the processor's own store, which is why
                // the processor is sized to the output and not to the source.
                applyProcessor(getBounds().toRectangle(), processor);
                // Second pass: copies the processor's store into a new RasterBuffer of the output
                // size and installs it; the processor stays owned by this method, which disposes
                // it in the finally block so a stream-backed store is released even when a pass
                // throws.
                processWithProcessor(processor.getWidth(), processor.getHeight(), processor);
            } finally {
                if (processor != null) {
                    processor.dispose();
                }
            }
        }
    }

    /**
     * Applies rotation filter.
     *
     * @param angle      Specifies the angle by which to rotate the image.
     * @param resize     if set to <c>true</c> resizes image to fit all pixels.
     * @param background Color to fill background.
     */
    @Override
    public void applyFilter(float angle, boolean resize, int background) {
        this.checkNotDisposed();
        PixelBuffer filter = null;
        try {
            // Wraps the angle into [0, 360), so -90 becomes 270 and 450 becomes 90.
            float normalized = RotateAngle.normalize(angle);
            // After normalization the value is never negative, so only an angle that wraps to
            // exactly zero, such as 360 or -720, passes this test; the method then returns before
            // any allocation and the surface is kept.
            if (normalized < Float.MIN_VALUE) {
                return;
            }
            // The resize flag decides the output size: true grows it to the bounding box of the
            // rotated image, false keeps the current size and clips corners that fall outside.
            filter = RotateAngle.create(getWidth(), getHeight(), normalized, resize, background);
            applyProcessor(getBounds().toRectangle(), filter);
            // Installs the rotated pixels through the same copy path as rotateFlip; the filter is
            // disposed in the finally block whether or not this succeeds.
            processWithProcessor(filter.getWidth(), filter.getHeight(), filter);
        } finally {
            if (filter != null) {
                filter.dispose();
            }
        }
    }

    @Override
    public void fillRegion(Rectangle2 rect) {
        this.checkNotDisposed();
        // Requires a non-empty rectangle with non-negative position and size; any other input gets
        // the "Rectangle incorrect" error before the bounds check runs.
        if (!rect.isEmpty() && rect.getX() >= 0 && rect.getY() >= 0 && rect.getWidth() >= 0 && rect.getHeight() >= 0) {
            // A rectangle reaching past the image edge is rejected rather than clipped.
            if (!getBounds().contains(rect.toRectangle())) {
                throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
            } else {
                RasterBuffer buffer = null;
                try {
                    // The new surface has only the rectangle's size and holds the pixels read from
                    // it; for a 10 by 10 region at (5, 5) of a 100 by 100 image, the buffer
                    // installed is 10 by 10.
                    buffer = new RasterBuffer(rect.getWidth(), rect.getHeight());
                    int[] pixels = this.readPixels(rect.toRectangle());
                    // The buffer has the rectangle's size, and the write target starts at the
                    // origin with that same size.
                    buffer.writePixels(new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()), pixels);
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; the partly filled buffer is disposed
                    // because it will never become the surface, and the cause is kept inside the
                    // ImagingException.
                    if (buffer != null) {
                        buffer.dispose();
                    }

                    throw new ImagingException("Can't clone cache image.", e);
                }

                // Called outside the try so that a failure in renderPixels or onStateChanged
                // reaches the caller unwrapped and does not dispose a buffer already installed as
                // the surface.
                this.updateSurface(buffer);
            }
        } else {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, ColorMapData palette) {
        this.checkNotDisposed();
        RasterBuffer buffer = null;
        try {
            // Dithering output goes into this full-size buffer through a RasterWriter, while the
            // canvas's own surface stays untouched until the processor has finished.
            buffer = new RasterBuffer(this.getWidth(), this.getHeight());
            RasterWriter writer = new RasterWriter(buffer);
            Dithering processor = Dithering.create(ditheringMethod, bitsPerPixel, palette, this.getWidth(), this.getHeight(), this.getBounds().toRectangle(), writer);
            this.applyProcessor(this.getBounds().toRectangle(), processor);
        } catch (RuntimeException e) {
            if (buffer != null) {
                buffer.dispose();
            }

            throw new ImagingException("Can't perform dithering.", e);
        }

        // Installed only after the processor has returned without error; a failure leaves the
        // previous surface in place.
        this.updateSurface(buffer);
    }

    PixelTarget createPixelTarget(final int width, final int height) {
        // Returns a target that collects written pixels into its own buffer of the given size and
        // installs that buffer as the surface only when complete is called.
        return new AccumulatingWriter(this, width, height);
    }

    /**
     * Hook run by updateSurface after each new buffer is installed, with that buffer's width and
     * height; subclasses already see the new surface in place.
     */
    protected abstract void renderPixels(int width, int height);

    /**
     * Hook called last in every updateSurface, also when the buffer is null; empty here.
     */
    protected void onStateChanged() {
    }

    @Override
    protected final void writePixels(Rectangle2 rect, int[] values) {
        // A surface that is not yet a RasterBuffer is first turned into a full-size one carrying
        // the current palette, so later writes and palette changes apply to it directly.
        if (!TypeUtils.isInstance(getSurface(), RasterBuffer.class)) {
            RasterBuffer buffer = null;

            try {
                buffer = new RasterBuffer(this.getWidth(), this.getHeight());
                buffer.setPalette(this.getPalette());
                // When the values cover exactly the whole bounds, loading the old pixels is
                // skipped because every one would be overwritten; otherwise the old pixels are
                // loaded first so that a partial write, or no write at all, keeps the rest of the
                // image.
                if (Rectangle2.isEqual(rect, this.getBounds()) && values != null) {
                    buffer.writePixels(rect.toRectangle(), values);
                } else {
                    RasterWriter writer = new RasterWriter(buffer);
                    this.loadPixels(this.getBounds().toRectangle(), writer);
                    if (values != null) {
                        buffer.writePixels(rect.toRectangle(), values);
                    }
                }
            } catch (RuntimeException e) {
                if (buffer != null) {
                    buffer.dispose();
                }

                // The exception is rethrown unchanged after the buffer is released, whereas
                // fillRegion and dither wrap theirs.
                throw e;
            }

            this.updateSurface(buffer);
        } else if (values != null) {
            TypeUtils.cast(getSurface(), RasterBuffer.class).writePixels(rect.toRectangle(), values);
        }
    }

    @Override
    protected void onPaletteChanged(ColorMapData oldPalette, ColorMapData newPalette) {
        // Keeps the buffer's palette in step before the base class reacts; any other surface type
        // is left to the base class.
        if (TypeUtils.isInstance(getSurface(), RasterBuffer.class)) {
            TypeUtils.cast(getSurface(), RasterBuffer.class).setPalette(newPalette);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    protected void updateSurface(RasterBuffer buffer) {
        // The buffer is installed first so that renderPixels and onStateChanged, which follow in
        // that order, already work on it; a null buffer is passed on as is and renderPixels is
        // skipped.
        this.setSurface((DoubleArrayItem) buffer);
        if (buffer != null) {
            this.renderPixels(buffer.getWidth(), buffer.getHeight());
        }

        this.onStateChanged();
    }

    private void processWithProcessor(int width, int height, PixelBuffer processor) {
        // The target buffer takes the processor's size, which is the output size, and the current
        // palette; CacheSink relies on the buffer and the processor store having the same width as
        // row stride.
        RasterBuffer buffer = new RasterBuffer(width, height);

        try {
            buffer.setPalette(this.getPalette());
            CacheSink sink = new CacheSink(processor, buffer);
            // Given the whole output rectangle, RegionSplitter.processArea drives CacheSink.write,
            // which copies each area it is handed from the processor store into the buffer.
            RegionSplitter.processArea(new Rectangle2(0, 0, width, height), sink);
        } catch (RuntimeException e) {
            // Only the buffer is disposed here; the processor belongs to the caller, which
            // disposes it.
            buffer.dispose();
            throw e;
        }

        this.updateSurface(buffer);
    }

    /**
     * Output store for one geometric pass: subclasses implement process to put incoming pixels at
     * transformed positions. The int array is tried first, then the byte array, then the stream,
     * and only the first one obtained is set. Pixel (x, y) lives at index x + y * width in the int
     * array, or at four times that offset in the byte array or stream.
     */
    private abstract static class PixelBuffer extends DisposableObject2 implements PixelProcessor {
        private ImageStream stream = null;
        private int[] pixels = null;
        private byte[] bytes = null;
        private final int width;
        private final int height;

        protected PixelBuffer(int width, int height) {
            this.width = width;
            this.height = height;
            // Pixel count of the output; 300 by 200 gives 60000 ints, or 240000 bytes in the byte
            // and stream stores.
            int count = width * height;
            if (RasterCanvas.cacheMode == 0) {
                this.pixels = allocateInts(count);
            }
            // Falls back to a stream when the selected in-memory storage is unavailable
            if (this.pixels == null) {
                int byteCount = count * 4;
                // In mode 0 a failed int allocation does not try the byte array, which is only
                // attempted in mode 1, so it goes straight to the stream.
                if (RasterCanvas.cacheMode == 1) {
                    this.bytes = allocateBytes(byteCount);
                }
                if (this.bytes == null) {
                    // The stream is sized to four bytes per pixel and opened at once; it is the
                    // one resource this class releases in onDispose.
                    this.stream = StreamFactory.createStream((long) byteCount);
                    this.stream.open();
                }
            }
        }

        public int[] getPixels() {
            return this.pixels;
        }

        public byte[] getBytes() {
            return this.bytes;
        }

        public ImageStream getStream() {
            return this.stream;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        @Override
        public abstract void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset);

        @Override
        protected void onDispose() {
            // Only the stream needs explicit release; the arrays are left to the garbage
            // collector.
            if (this.stream != null) {
                this.stream.dispose();
            }

            super.onDispose();
        }

        /**
         * Returns null instead of throwing when the heap cannot hold the array, which lets the
         * constructor fall back to the next store.
         */
        private static int[] allocateInts(int count) {
            int[] result = null;

            try {
                result = new int[count];
            } catch (OutOfMemoryError e) {
            }

            return result;
        }

        /**
         * Same null-on-failure contract as allocateInts, for the byte store.
         */
        private static byte[] allocateBytes(int count) {
            byte[] result = null;

            try {
                result = new byte[count];
            } catch (OutOfMemoryError e) {
            }

            return result;
        }
    }

    /**
     * Buffers writes until complete; ownership of the buffer passes to the canvas at complete,
     * after which dispose leaves it alone.
     */
    private static class AccumulatingWriter extends DisposableObject2 implements PixelTarget {
        private final RasterCanvas canvas;
        private RasterBuffer buffer;

        public AccumulatingWriter(RasterCanvas canvas, int width, int height) {
            this.buffer = new RasterBuffer(width, height);
            this.canvas = canvas;
        }

        @Override
        public void write(int[] pixels, Rectangle2 area, Point2 srcPoint, Point2 destPoint) {
            // Only the area's rectangle places the pixels; srcPoint and destPoint are not used.
            this.buffer.writePixels(area.toRectangle(), pixels);
        }

        @Override
        public void complete() {
            this.canvas.updateSurface(this.buffer);
            // Dropping the reference keeps onDispose from disposing a buffer that is now the
            // canvas surface.
            this.buffer = null;
        }

        @Override
        protected void onDispose() {
            // Disposing before complete discards the collected pixels, and the canvas keeps its
            // previous surface because updateSurface was never called.
            if (this.buffer != null) {
                this.buffer.dispose();
            }

            super.onDispose();
        }
    }

    /**
     * Copies areas out of a PixelBuffer store into the RasterBuffer that becomes the new surface,
     * reading from whichever of the three stores the source holds; the row stride is the target
     * width, which processWithProcessor makes equal to the source width.
     */
    private static class CacheSink implements ImageWriter2 {
        private final PixelBuffer source;
        private final RasterBuffer target;

        public CacheSink(PixelBuffer source, RasterBuffer target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void write(Rectangle2 area) {
            // A positive maxPixels makes an oversized area fail the whole pass before any pixel of
            // it is copied.
            if (RasterCanvas.getMaxPixels() > 0 && area.getWidth() * area.getHeight() > RasterCanvas.getMaxPixels()) {
                throw new OutOfMemoryException();
            } else {
                int areaWidth = area.getWidth();
                int areaHeight = area.getHeight();
                int offX = area.getOffsetX();
                int offY = area.getOffsetY();
                int bufWidth = this.target.getWidth();
                int bufHeight = this.target.getHeight();
                if (this.source.getPixels() != null) {
                    // Fast path: an area that starts at the origin and spans the whole target can
                    // pass the source int array as is, because its layout already matches the area
                    // row by row.
                    if (offX == 0 && offY == 0 && areaWidth == bufWidth && areaHeight == bufHeight) {
                        this.target.writePixels(area.toRectangle(), this.source.getPixels());
                    } else {
                        // Otherwise the area is gathered row by row. Example: with a 10-pixel-wide
                        // target, an area at offset (2, 1) and width 3 starts at source index 1 *
                        // 10 + 2 = 12 and takes indexes 12 to 14, then 22 to 24 on the next row.
                        int[] out = new int[areaWidth * areaHeight];
                        int[] srcPixels = this.source.getPixels();

                        for (int row = 0; row < areaHeight; ++row) {
                            int outRowStart = row * areaWidth;
                            int srcRowStart = (row + offY) * bufWidth;

                            for (int col = 0; col < areaWidth; ++col) {
                                out[col + outRowStart] = srcPixels[col + offX + srcRowStart];
                            }
                        }

                        this.target.writePixels(area.toRectangle(), out);
                    }
                } else if (this.source.getBytes() != null) {
                    // Same gathering from the byte store; ByteOrderReader.readInt is used because
                    // every process method fills this store with ByteOrderReader, so both sides
                    // must keep the same byte order.
                    int[] out = new int[areaWidth * areaHeight];
                    byte[] srcBytes = this.source.getBytes();

                    for (int row = 0; row < areaHeight; ++row) {
                        int outRowStart = row * areaWidth;
                        int srcRowStart = (row + offY) * bufWidth;

                        for (int col = 0; col < areaWidth; ++col) {
                            out[col + outRowStart] = ByteOrderReader.readInt(srcBytes, (col + offX + srcRowStart) * 4);
                        }
                    }

                    this.target.writePixels(area.toRectangle(), out);
                } else {
                    // Stream store: each pixel is read back with a seek and a four-byte read,
                    // using IntBytes to match the IntBytes.toBytes encoding every process method
                    // writes to the stream.
                    byte[] bytes = new byte[4];
                    int[] out = new int[areaWidth * areaHeight];
                    // A separate ImageStream over the store's base stream is used for reading and
                    // disposed in the finally block, while the PixelBuffer's own stream is
                    // disposed with the processor.
                    ImageStream stream = new ImageStream(new MemoryStream2(this.source.getStream().getBaseStream()));

                    try {
                        for (int row = 0; row < areaHeight; ++row) {
                            int outRowStart = row * areaWidth;
                            int srcRowStart = (row + offY) * bufWidth;

                            for (int col = 0; col < areaWidth; ++col) {
                                int position = (col + offX + srcRowStart) * 4;
                                int outIndex = col + outRowStart;
                                stream.seek(position, 0);
                                // A read returning fewer than four bytes stops the whole pass with
                                // an ImagingException.
                                if (stream.read(bytes) != bytes.length) {
                                    throw new ImagingException("Cannot read color data. Unable to continue execution.");
                                }

                                out[outIndex] = IntBytes.readInt(bytes, 0);
                            }
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }

                    this.target.writePixels(area.toRectangle(), out);
                }

            }
        }
    }

    /**
     * Quarter turn counterclockwise: built with the source height as width, it sends source pixel
     * (x, y) to output column y, row height - 1 - x; in a 3 by 2 source, (0, 0) lands at (0, 2),
     * the bottom-left of the 2 by 3 output.
     */
    private static class RotateFlipOp4 extends PixelBuffer {
        public RotateFlipOp4(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            // srcIndex walks the incoming pixels in row order from zero, so pixels must hold
            // rectWidth * rectHeight values for the area; the area offset turns area positions
            // into image positions.
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        dstInts[i + offY + (height - (j + offX) - 1) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (i + offY + (height - (j + offX) - 1) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        this.getStream().seek((i + offY + (height - (j + offX) - 1) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Quarter turn clockwise: source pixel (x, y) goes to output column width - 1 - y, row x,
     * where width is the source height; in a 3 by 2 source, (0, 0) lands at (1, 0), the top-right
     * of the 2 by 3 output.
     */
    private static class RotateFlipOp2 extends PixelBuffer {
        public RotateFlipOp2(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        dstInts[width - (i + offY) - 1 + (j + offX) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (width - (i + offY) - 1 + (j + offX) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        this.getStream().seek((width - (i + offY) - 1 + (j + offX) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Mirror across the vertical axis at unchanged size: source pixel (x, y) goes to (width - 1 -
     * x, y), so in a 4-pixel-wide image column 0 swaps with column 3.
     */
    private static class RotateFlipOp6 extends PixelBuffer {
        public RotateFlipOp6(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            this.getHeight();
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        dstInts[width - (j + offX) - 1 + (i + offY) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (width - (j + offX) - 1 + (i + offY) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        this.getStream().seek((width - (j + offX) - 1 + (i + offY) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Transpose across the main diagonal: source pixel (x, y) goes to output (y, x) in an output
     * whose width is the source height; in a 3 by 2 source, (2, 1) lands at (1, 2).
     */
    private static class RotateFlipOp3 extends PixelBuffer {
        public RotateFlipOp3(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int xOffset;
            int yOffset;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    yOffset = i + offY;

                    for (xOffset = 0; xOffset < rectWidth; ++xOffset) {
                        dstInts[yOffset + (xOffset + offX) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    yOffset = i + offY;

                    for (xOffset = 0; xOffset < rectWidth; ++xOffset) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (yOffset + (xOffset + offX) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    yOffset = i + offY;

                    for (xOffset = 0; xOffset < rectWidth; ++xOffset) {
                        this.getStream().seek((yOffset + (xOffset + offX) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Mirror across the horizontal axis at unchanged size: source pixel (x, y) goes to (x, height
     * - 1 - y), so the top and bottom rows trade places.
     */
    private static class RotateFlipOp8 extends PixelBuffer {
        public RotateFlipOp8(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            int idx;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        idx = j + offX + (height - (i + offY) - 1) * width;
                        dstInts[idx] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        idx = (j + offX + (height - (i + offY) - 1) * width) * 4;
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, idx);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        idx = (j + offX + (height - (i + offY) - 1) * width) * 4;
                        this.getStream().seek(idx, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Transpose across the anti-diagonal: source pixel (x, y) goes to output (width - 1 - y,
     * height - 1 - x) with width and height swapped from the source; in a 3 by 2 source, (0, 0)
     * lands at (1, 2), the bottom-right of the 2 by 3 output.
     */
    private static class RotateFlipOp5 extends PixelBuffer {
        public RotateFlipOp5(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        dstInts[width - (i + offY) - 1 + (height - (j + offX) - 1) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (width - (i + offY) - 1 + (height - (j + offX) - 1) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        this.getStream().seek((width - (i + offY) - 1 + (height - (j + offX) - 1) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Half turn at unchanged size: source pixel (x, y) goes to (width - 1 - x, height - 1 - y), so
     * in a 4 by 3 image (0, 0) and (3, 2) trade places.
     */
    private static class RotateFlipOp7 extends PixelBuffer {
        public RotateFlipOp7(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int height = this.getHeight();
            int width = this.getWidth();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int srcIndex = 0;
            int offY = area.getOffsetY();
            int offX = area.getOffsetX();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            int i;
            int j;
            if (dstInts != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        dstInts[width - (j + offX) - 1 + (height - (i + offY) - 1) * width] = pixels[srcIndex++];
                    }
                }
            } else if (dstBytes != null) {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        ByteOrderReader.writeInt(pixels[srcIndex++], dstBytes, (width - (j + offX) - 1 + (height - (i + offY) - 1) * width) * 4);
                    }
                }
            } else {
                for (i = 0; i < rectHeight; ++i) {
                    for (j = 0; j < rectWidth; ++j) {
                        this.getStream().seek((width - (j + offX) - 1 + (height - (i + offY) - 1) * width) * 4, 0);
                        this.getStream().write(IntBytes.toBytes(pixels[srcIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Rotation by any angle with nearest-pixel sampling. Unlike the flip processors, which scatter
     * each input pixel, process walks every output pixel and pulls the source pixel that lands
     * there, using the background color where none does.
     */
    private static class RotateAngle extends PixelBuffer {
        private final float radians;
        private final int background;

        private RotateAngle(int width, int height, double angle, int background) {
            super(width, height);
            // Converts degrees to radians once; 90 degrees gives about 1.5708.
            this.radians = (float) (3.141592653589793D * angle / 180.0D);
            this.background = background;
        }

        public static RotateAngle create(int width, int height, float angle, boolean rotated, int background) {
            if (rotated) {
                // With resizing, the output grows to the rotated bounding box from rotatedSize;
                // without it, the output keeps the source size.
                Size2 size = rotatedSize(width, height, angle);
                return new RotateAngle(size.getWidth(), size.getHeight(), angle, background);
            } else {
                return new RotateAngle(width, height, angle, background);
            }
        }

        @Override
        public void process(Rectangle2 area, int[] pixels, Point2 pixelOffset, Point2 rasterOffset) {
            int width = this.getWidth();
            int height = this.getHeight();
            int rectWidth = area.getWidth();
            int rectHeight = area.getHeight();
            int[] dstInts = this.getPixels();
            byte[] dstBytes = this.getBytes();
            // Row start offsets into the incoming area, which is treated as the whole source: its
            // width and height bound the sampling and its offset is not used, while every output
            // pixel is rewritten on each call.
            final int[] offsets = createOffsets(area.getWidth(), area.getHeight());
            int cx = width / 2;
            int cy = height / 2;
            int rcx = rectWidth / 2;
            int rcy = rectHeight / 2;
            // The angle is negated because each output pixel is rotated back into source space:
            // its offsets (dx, dy) from the output centre map to source x = cos * dx - sin * dy +
            // rcx and y = sin * dx + cos * dy + rcy, both floored.
            double cos = MathUtils.cos(-this.radians);
            double sin = MathUtils.sin(-this.radians);
            if (dstInts != null) {
                int index = 0;

                for (int row = 0; row < height; ++row) {
                    int dy = row - cy;

                    for (int col = 0; col < width; ++col) {
                        int dx = col - cx;
                        int srcX = TypeUtils.toInt(MathUtils.floor(cos * dx - sin * dy + rcx));
                        int srcY = TypeUtils.toInt(MathUtils.floor(sin * dx + cos * dy + rcy));
                        // Output pixels whose source falls outside the area get the background
                        // color, such as the corners left uncovered by a 45-degree turn.
                        if (srcX >= 0 && srcX < rectWidth && srcY >= 0 && srcY < rectHeight) {
                            dstInts[index++] = pixels[offsets[srcY] + srcX];
                        } else {
                            dstInts[index++] = this.background;
                        }
                    }
                }
            } else if (dstBytes != null) {
                int index = 0;
                // The background is encoded once with the ByteOrderReader layout the byte store
                // uses and copied into each uncovered slot; index << 2 is the byte offset of
                // output pixel index.
                final byte[] bytes = ByteOrderReader.toBytes(this.background);
                for (int row = 0; row < height; ++row) {
                    int dy = row - cy;

                    for (int col = 0; col < width; ++col) {
                        int dx = col - cx;
                        int srcX = TypeUtils.toInt(MathUtils.floor(cos * dx - sin * dy + rcx));
                        int srcY = TypeUtils.toInt(MathUtils.floor(sin * dx + cos * dy + rcy));
                        if (srcX >= 0 && srcX < rectWidth && srcY >= 0 && srcY < rectHeight) {
                            ByteOrderReader.writeInt(pixels[offsets[srcY] + srcX], dstBytes, index << 2);
                        } else {
                            ArrayFill.copy(bytes, 0, dstBytes, index << 2, 4);
                        }

                        ++index;
                    }
                }
            } else {
                int index = 0;
                // The stream path seeks and writes four bytes per output pixel, in IntBytes order
                // to match CacheSink's reader.
                byte[] bytes = IntBytes.toBytes(this.background);
                for (int row = 0; row < height; ++row) {
                    int dy = row - cy;

                    for (int col = 0; col < width; ++col) {
                        int dx = col - cx;
                        int srcX = TypeUtils.toInt(MathUtils.floor(cos * dx - sin * dy + rcx));
                        int srcY = TypeUtils.toInt(MathUtils.floor(sin * dx + cos * dy + rcy));
                        byte[] buf;
                        if (srcX >= 0 && srcX < rectWidth && srcY >= 0 && srcY < rectHeight) {
                            buf = IntBytes.toBytes(pixels[offsets[srcY] + srcX]);
                        } else {
                            buf = bytes;
                        }

                        this.getStream().seek(index << 2, 0);
                        this.getStream().write(buf, 0, 4);
                        ++index;
                    }
                }
            }

        }

        /**
         * Wraps any angle into [0, 360) by repeatedly adding or subtracting 360: -30 becomes 330,
         * 725 becomes 5, and 360 becomes 0; larger magnitudes take proportionally more loop steps.
         */
        public static float normalize(float angle) {
            float delta = 360.0F;
            float value;
            if (angle < 0.0F) {
                value = angle;

                do {
                    value += delta;
                } while (value < 0.0F);

                angle = value;
            } else {
                while (angle >= delta) {
                    angle -= delta;
                }
            }

            return angle;
        }

        /**
         * Folds an angle in [0, 360) into [0, 90] while keeping the absolute cosine and sine, so
         * rotatedSize never works with negative terms: 120 becomes 60, 200 becomes 20 and 300
         * becomes 60.
         */
        private static float foldAngle(float angle) {
            float value = angle <= 180.0F ? angle : 360.0F - angle;
            if (value > 90.0F) {
                value = 180.0F - value;
            }

            return value;
        }

        /**
         * Bounding box of the rotated rectangle, rounded: a 100 by 50 image at 30 degrees gives
         * round(86.6 + 25) = 112 by round(50 + 43.3) = 93.
         */
        private static Size2 rotatedSize(int width, int height, float angle) {
            float radians = (float) (3.141592653589793D * (double) foldAngle(angle) / 180.0D);
            int newWidth = TypeUtils.toInt(MathUtils.round(width * MathUtils.cos(radians) + height * MathUtils.sin(radians)));
            int newHeight = TypeUtils.toInt(MathUtils.round(width * MathUtils.sin(radians) + height * MathUtils.cos(radians)));
            return new Size2(newWidth, newHeight);
        }

        /**
         * Start index of each row in a row-major array: stride 4 and count 3 give 0, 4 and 8.
         */
        private static int[] createOffsets(int stride, int count) {
            int[] offsets = new int[count];
            int offset = 0;

            for (int index = 0; index < offsets.length; ++index) {
                offsets[index] = offset;
                offset += stride;
            }

            return offsets;
        }
    }

    /**
     * Names for the cacheMode values that PixelBuffer checks: regular mode uses an int array,
     * byte-array mode a byte array and stream mode a stream; the stream is also used for any
     * unlisted value.
     */
    public static final class CacheMode extends EnumBase {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        private CacheMode() {
        }

        static {
            // Registers the three values with EnumBase under these names, matching the int
            // constants above.
            EnumBase.register(new EnumBase.EnumRegistration(CacheMode.class, Integer.class) {
                {
                    this.addConstant("RegularMode", 0L);
                    this.addConstant("ByteArrayMode", 1L);
                    this.addConstant("StreamMode", 2L);
                }
            });
        }
    }
}
