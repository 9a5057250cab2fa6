/*
 * Provides an abstract image that answers pixel and raw-byte reads through a replaceable
 * ImageLoader held in pixelSource, while pixel writes go to the subclass's storePixels. A read
 * first checks that the object is not disposed and clips the requested rectangle to the image with
 * clipToSize. It then hands a loader callback to ImageWriter2.process; that callback asks
 * pixelSource for the released area and feeds a sink such as PixelCollector, which assembles one
 * region-sized int array. Until setPixelSource installs another loader, the DefaultPixelSource
 * routes those requests back into readPixels and readRawPixels, which answer with palette-filled
 * pixels or zeroed bytes. Format queries combine the loader's format with the palette, color map
 * and bit depth stored here.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.cache.lookup.shared.internal.errors.ImagingException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.cache.lookup.shared.internal.exceptions.NOP;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.BlockCopier;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageRowProcessor;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.cache.lookup.shared.internal.types.TypeUtils;

public abstract class DecoderFactoryBase extends ImageBase implements ImageLoader {
    /**
     * Loader that every read delegates to. It starts as a DefaultPixelSource bound to this object,
     * is disposed when replaced, and is set to null by dispose.
     */
    private ImageLoader pixelSource;
    /**
     * The palette, color map and bit depth below are only stored here; getFormat stamps them onto
     * each format it returns.
     */
    private ByteBlockConverter colorPalette;
    private BlockCopier colorMap;
    private int bitsPerPixel;

    protected DecoderFactoryBase() {
        pixelSource = new DefaultPixelSource(this);
    }

    protected DecoderFactoryBase(IndexedPalette palette) {
        super(palette);
        pixelSource = new DefaultPixelSource(this);
    }

    public ByteBlockConverter getColorPalette() {
        return this.colorPalette;
    }

    public void setColorPalette(ByteBlockConverter value) {
        this.colorPalette = value;
    }

    public BlockCopier getColorMap() {
        return this.colorMap;
    }

    public void setColorMap(BlockCopier value) {
        this.colorMap = value;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    /**
     * Takes the pixel source's format and overwrites its palette, bit depth and color map with the
     * values held here, so these always win over what the loader reported. With the default source
     * the base format is ARGB32 with a line size of width * 4.
     */
    public FrameFormat getFormat() {
        FrameFormat format = this.pixelSource.getFormat();
        format.setColorPalette(this.colorPalette);
        format.setBitsPerPixel(this.bitsPerPixel);
        format.setColorMap(this.colorMap);
        return format;
    }

    public ByteBuffer2 getDefaultColor() {
        return ByteBuffer2.getDefaultFormat();
    }

    public int getOffset() {
        return 0;
    }

    /**
     * After dispose this fails through verifyNotDisposed. Otherwise readiness is whatever the
     * current pixel source reports, which the default source always answers as true.
     */
    public boolean isReady() {
        verifyNotDisposed();
        return this.pixelSource.isReady();
    }

    /**
     * Resolution is fixed at 96 on both axes, and the matching setters ignore their argument.
     */
    public double getHorizontalResolution() {
        return 96.0D;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96.0D;
    }

    public void setVerticalResolution(double value) {
    }

    /**
     * Transparency and the active frame are fixed at false and 0, and their setters do nothing.
     */
    public boolean isTransparent() {
        return false;
    }

    public void setTransparent(boolean value) {
    }

    public int getActiveFrame() {
        return 0;
    }

    public void setActiveFrame(int value) {
    }

    public ImageLoader getPixelSource() {
        return this.pixelSource;
    }

    /**
     * Null is rejected before anything changes. Setting the current instance again is a no-op, so
     * the loader being kept is not disposed. A different loader replaces the old one only after
     * the old one is disposed, if it implements Disposable.
     */
    public void setPixelSource(ImageLoader value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value != this.pixelSource) {
            Disposable disposable = TypeUtils.tryCast(this.pixelSource, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
            this.pixelSource = value;
        }
    }

    /**
     * Delegates to the subclass resize with a null palette.
     */
    public void setSize2(int width, int height) {
        resize(width, height, null);
    }

    public abstract void resize(int width, int height, IndexedPalette palette);

    /**
     * Used by the default pixel source. PixelRegionLoader answers each release call with a freshly
     * filled array rather than with data read from an image.
     */
    public void readPixels(Rectangle2 area, IntPixelTransform pixelSink) {
        PixelRegionLoader loader = new PixelRegionLoader(this, pixelSink);
        ImageWriter2.process(area.copy(), loader);
    }

    /**
     * Raw counterpart of readPixels: RawRegionLoader answers each release call with a zeroed
     * buffer sized by createRawBuffer.
     */
    public void readRawPixels(Rectangle2 area, ByteRowFilter rawSink, FrameFormat rawDataSettings) {
        RawRegionLoader loader = new RawRegionLoader(this, rawSink, rawDataSettings);
        ImageWriter2.process(area.copy(), loader);
    }

    /**
     * Every entry gets palette color 0 when a palette exists, and 0 otherwise; a 3 x 2 rectangle
     * yields six such entries. The width * height product is formed in long before the int cast.
     */
    public int[] createFilledPixels(Rectangle2 rectangle) {
        int defaultColor = 0;
        if (getPalette2() != null) {
            defaultColor = getPalette2().getColor(0);
        }
        try {
            int[] pixels = new int[((int) (((long) rectangle.getWidth()) * rectangle.getHeight()))];
            for (int index = 0; index < pixels.length; index++) {
                pixels[index] = defaultColor;
            }
            return pixels;
        } catch (ArithmeticOverflowException ex) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Null settings are rejected before any size is computed. The returned buffer holds lineSize *
     * height bytes and is left zeroed.
     */
    public byte[] createRawBuffer(Rectangle2 area, FrameFormat rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }
        long lineSize;
        int startOffset = area.getLeft();
        int endOffset = area.getRight();
        // Rows spanning the whole image take the settings' line size, so any stride padding is
        // kept.
        if (startOffset == 0 && endOffset == getWidth()) {
            lineSize = rawDataSettings.getLineSize();
        } else {
            // A partial row covers the bytes from the first to the last touched bit
            int startBit = rawDataSettings.getPixelFormat().getBitsPerPixel() * startOffset;
            int startByte = startBit / 8;
            // Example at 4 bits per pixel, left 3 and right 10: startBit is 12 and startByte is 1,
            // the end byte is (40 + 7) / 8 = 5, so lineSize is 4, and a height of 2 gives an
            // 8-byte buffer.
            lineSize = (((rawDataSettings.getPixelFormat().getBitsPerPixel() * endOffset) + 7) / 8) - startByte;
        }
        long size = lineSize * area.getHeight();
        try {
            return new byte[((int) size)];
        } catch (ArithmeticOverflowException ex) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Reads a 1 x 1 area through a PixelCollector. The collector adopts the delivered array when
     * the loaded area matches its region exactly, so index 0 is the pixel. If no data arrives, an
     * ImagingException is thrown instead of returning a default.
     */
    public int getPixel(int x, int y) {
        verifyNotDisposed();
        Rectangle2 area = new Rectangle2(x, y, 1, 1);
        PixelCollector pixelSink = new PixelCollector(area.copy());
        fetchPixels(area.copy(), true, pixelSink);
        if (pixelSink.getPixels() == null || pixelSink.getPixels().length == 0) {
            throw new ImagingException("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return pixelSink.getPixels()[0];
    }

    public int getPixelAt(int x, int y) {
        return getPixel(x, y);
    }

    /**
     * Writes a one-element array for a 1 x 1 area straight to the subclass's storePixels via
     * writeBufferedPixels.
     */
    public void setPixel(int x, int y, int pixel) {
        verifyNotDisposed();
        Rectangle2 area = new Rectangle2(x, y, 1, 1);
        int[] pixels = {pixel};
        writeBufferedPixels(area, pixels, true);
    }

    public void setPixelValue(int x, int y, int pixel) {
        setPixel(x, y, pixel);
    }

    /**
     * Row reads span x from 0 to the image width. The result is null if no area overlapping the
     * row was delivered.
     */
    public int[] getRow(int y) {
        verifyNotDisposed();
        Rectangle2 area = new Rectangle2(0, y, getWidth(), 1);
        PixelCollector pixelSink = new PixelCollector(area.copy());
        fetchPixels(area.copy(), true, pixelSink);
        return pixelSink.getPixels();
    }

    /**
     * The array is passed to storePixels as a full-width, one-row area; its length is not checked
     * here.
     */
    public void setRow(int y, int[] pixels) {
        verifyNotDisposed();
        Rectangle2 area = new Rectangle2(0, y, getWidth(), 1);
        writeBufferedPixels(area, pixels, true);
    }

    public void readInto(Rectangle2 bounds, IntPixelTransform pixelSink) {
        verifyNotDisposed();
        fetchPixels(bounds.copy(), true, pixelSink);
    }

    /**
     * IntArrayWriter adapts the row processor so that it receives the same transformPixels
     * callbacks as the other sinks.
     */
    public void readPixelRows(Rectangle2 bounds, ImageRowProcessor pixelSink) {
        verifyNotDisposed();
        fetchPixels(bounds.copy(), true, new IntArrayWriter(pixelSink));
    }

    public int[] readPixelArray(Rectangle2 area) {
        verifyNotDisposed();
        PixelCollector pixelSink = new PixelCollector(area.copy());
        fetchPixels(area.copy(), true, pixelSink);
        return pixelSink.getPixels();
    }

    public int[] readAllPixels(Rectangle2 area) {
        return readPixelArray(area.copy());
    }

    /**
     * Returns null rather than an empty array when no pixels were delivered; otherwise SegmentType
     * converts the ints to CmykColor values.
     */
    public CmykColor[] readColors(Rectangle2 bounds) {
        verifyNotDisposed();
        PixelCollector pixelSink = new PixelCollector(bounds.copy());
        fetchPixels(bounds.copy(), true, pixelSink);
        int[] pixels = pixelSink.getPixels();
        if (pixels != null) {
            return SegmentType.toColors(pixels);
        }
        return null;
    }

    /**
     * Raw reads are clipped like pixel reads, then passed to the pixel source's decode with the
     * caller's settings and sink.
     */
    public void decode(Rectangle2 bounds, FrameFormat rawDataSettings, ByteRowFilter rawSink) {
        verifyNotDisposed();
        fetchRawData(bounds.copy(), true, rawDataSettings, rawSink);
    }

    public void writeRawData(byte[] bytes, int startIndex, Rectangle2 area, FrameFormat rawDataSettings) {
        throw new NOP();
    }

    public void writePixels(Rectangle2 area, int[] pixels) {
        verifyNotDisposed();
        writeBufferedPixels(area.copy(), pixels, true);
    }

    public void savePixels(Rectangle2 area, int[] pixels) {
        writePixels(area.copy(), pixels);
    }

    /**
     * Colors are turned into ints by SegmentType before taking the normal write path.
     */
    public void writeColors(Rectangle2 area, CmykColor[] colors) {
        writePixels(area.copy(), SegmentType.toPixels(colors));
    }

    public void setResolution(double horizontal, double vertical) {
    }

    @Override
    public void setPaletteAndFlag(IndexedPalette palette, boolean flag) {
        // Order matters here. The pixels are read under the old palette before setPalette and
        // written back afterwards, so the subclass stores the same pixel values against the new
        // palette. Without the flag, only the palette is swapped.
        if (flag) {
            Rectangle2 bounds = getImage().copy();
            int[] pixels = readPixelArray(bounds.copy());
            setPalette(palette);
            writePixels(bounds.copy(), pixels);
            return;
        }
        setPalette(palette);
    }

    @Override
    public void setSizeAndDepth(int width, int height, int bitsPerPixel) {
        throw new NOP();
    }

    public void clearPixels(Rectangle2 bounds) {
        throw new NOP();
    }

    public void writeByte(byte b) {
        throw new NOP();
    }

    public void flushBuffer() {
        throw new NOP();
    }

    public void resetState() {
        throw new NOP();
    }

    public void setQuality(int quality) {
        throw new NOP();
    }

    public void setScale(float value) {
        throw new NOP();
    }

    public void setTone(float p0, float p1, float p2) {
        throw new NOP();
    }

    public void setOpacity(float opacity) {
        throw new NOP();
    }

    public void cropRegion(int left, int right, int top, int bottom) {
        clearPixels(new Rectangle2(left, top, (getWidth() - left) - right, (getHeight() - top) - bottom));
    }

    public void applyFilter(float p0, boolean p1, int p2) {
        throw new NOP();
    }

    public void applyFilterDefault(float p0) {
        applyFilter(p0, true, 0);
    }

    /**
     * Each release call from ImageWriter2.process is answered by asking the current pixel source
     * for that area, which then feeds pixelSink.
     */
    protected void readPixelsDeferred(Rectangle2 area, IntPixelTransform pixelSink) {
        PixelLoadAction loadAction = new PixelLoadAction(this.pixelSource, pixelSink);
        ImageWriter2.process(area.copy(), loadAction);
    }

    /**
     * Subclasses persist pixels here. setPixel, setRow, writePixels and the methods built on them
     * all end in this call.
     */
    protected abstract void storePixels(Rectangle2 area, int[] pixels);

    @Override
    protected void dispose() {
        // Releases the pixel source if it is Disposable and drops the reference before the base
        // class disposes.
        Disposable disposable = TypeUtils.tryCast(this.pixelSource, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        this.pixelSource = null;
        super.dispose();
    }

    /**
     * Accepts only a block delivered whole: start must equal the rectangle's location and end must
     * equal its right-bottom corner. The array must hold at least width * height values, for
     * example 12 for a 4 x 3 area.
     */
    private static void validatePixelRegion(Rectangle2 area, int[] pixels, Point2 startPoint, Point2 endPoint) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }
        if (Point2.notEquals(startPoint, area.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        } else if (Point2.notEquals(endPoint, new Point2(area.getRight(), area.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        } else {
            int requiredCapacity = area.getWidth() * area.getHeight();
            if (pixels.length < requiredCapacity) {
                throw new ArgumentOutOfRangeException2("pixels", StringUtils.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(requiredCapacity), " integer values."}));
            }
        }
    }

    private static void validateRawRegion(Rectangle2 area, byte[] bytes, Point2 startPoint, Point2 endPoint, FrameFormat rawDataSettings) {
        if (bytes == null) {
            throw new ArgumentNullException2("data");
        } else if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        } else if (Point2.notEquals(startPoint, area.getLocation())) {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        } else if (Point2.notEquals(endPoint, new Point2(area.getRight(), area.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        } else {
            // requiredSize counts the bytes from the one holding the first pixel's bits to the one
            // holding the last. At 4 bits per pixel with left 3 and right 10, startOffset is 12 /
            // 8 = 1 and (40 - 1) / 8 = 4, giving 4 bytes, and the line size must reach that.
            int startOffset = (area.getLeft() * rawDataSettings.getPixelFormat().getBitsPerPixel()) / 8;
            int requiredSize = ((((area.getRight() * rawDataSettings.getPixelFormat().getBitsPerPixel()) - 1) / 8) - startOffset) + 1;
            if (rawDataSettings.getLineSize() < requiredSize) {
                throw new ArgumentOutOfRangeException2("rawDataSettings", StringUtils.concat(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.format(requiredSize), " bytes at least."}));
            }
            // Several rows need a full stride each, so a line size of 16 with a height of 3
            // demands 48 bytes.
            int requiredBufferSize = rawDataSettings.getLineSize() * area.getHeight();
            // A single row only needs the bytes it actually covers
            if (area.getHeight() == 1) {
                requiredBufferSize = requiredSize;
            }
            if (bytes.length < requiredBufferSize) {
                throw new ArgumentOutOfRangeException2("data", StringUtils.concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(requiredBufferSize), " raw data values."}));
            }
        }
    }

    /**
     * Clips the request to the image and writes the clipped bounds back into area before loading,
     * so the later steps see only the part inside the image.
     */
    private int[] fetchPixels(Rectangle2 area, boolean allData, IntPixelTransform pixelSink) {
        verifyNotDisposed();
        Rectangle2 regionToFetch = clipToSize(area.copy());
        regionToFetch.copyTo(area);
        return loadPixels(regionToFetch.copy(), new int[1], allData, pixelSink);
    }

    /**
     * Every caller in this class passes allData as true, so the write reaches storePixels.
     */
    private void writeBufferedPixels(Rectangle2 area, int[] pixels, boolean allData) {
        verifyNotDisposed();
        if (allData) {
            storePixels(area.copy(), pixels);
        }
    }

    private int[] loadPixels(Rectangle2 area, int[] pixels, boolean allData, IntPixelTransform pixelSink) {
        readPixelsDeferred(area.copy(), pixelSink);
        return null;
    }

    private byte[] fetchRawData(Rectangle2 area, boolean allData, FrameFormat rawDataSettings, ByteRowFilter rawSink) {
        verifyNotDisposed();
        Rectangle2 regionToFetch = clipToSize(area.copy());
        regionToFetch.copyTo(area);
        // The decoded data goes to rawSink; the returned buffer is not filled
        byte[] rawData = new byte[4];
        byte[] scratch = new byte[8];
        readRawInto(regionToFetch.copy(), rawData, allData, rawDataSettings, rawSink);
        return rawData;
    }

    private byte[] readRawInto(Rectangle2 area, byte[] bytes, boolean allData, FrameFormat rawDataSettings, ByteRowFilter rawSink) {
        // Hands the clipped area straight to the pixel source's decode together with the caller's
        // sink.
        this.pixelSource.decode(area.copy(), rawDataSettings, rawSink);
        return null;
    }

    /**
     * Adapter that forwards each delivered block unchanged to an ImageRowProcessor.
     */
    private static class IntArrayWriter implements IntPixelTransform {
        private final ImageRowProcessor pixelSink;

        public IntArrayWriter(ImageRowProcessor pixelSink) {
            this.pixelSink = pixelSink;
        }

        public void transformPixels(Rectangle2 loadedArea, int[] pixels, Point2 startPoint, Point2 endPoint) {
            this.pixelSink.processRows(loadedArea.copy(), pixels, startPoint.copy(), endPoint.copy());
        }
    }

    /**
     * Checks each delivered raw block with validateRawRegion against the settings it was built
     * with, then passes it to the wrapped sink.
     */
    private static class RawDataWriter implements ByteRowFilter {
        private final ByteRowFilter rawSink;
        private final DecoderFactoryBase _this;
        private final FrameFormat rawDataSettings;

        public RawDataWriter(DecoderFactoryBase _this, FrameFormat rawDataSettings, ByteRowFilter rawSink) {
            this.rawSink = rawSink;
            this._this = _this;
            this.rawDataSettings = rawDataSettings;
        }

        public void processBytes(Rectangle2 loadedArea, byte[] bytes, Point2 startPoint, Point2 endPoint) {
            DecoderFactoryBase.validateRawRegion(loadedArea.copy(), bytes, startPoint.copy(), endPoint.copy(), this.rawDataSettings);
            this.rawSink.processBytes(loadedArea.copy(), bytes, startPoint.copy(), endPoint.copy());
        }

        public void processBytesWithOptions(Rectangle2 loadedArea, byte[] bytes, Point2 startPoint, Point2 endPoint, FrameData options) {
            throw new NOP();
        }
    }

    /**
     * Gathers the blocks delivered for a target region into one row-major int array of region
     * width * height.
     */
    private static class PixelCollector implements IntPixelTransform {
        private int[] pixels;
        private Rectangle2 region = new Rectangle2();

        public PixelCollector(Rectangle2 bounds) {
            bounds.copyTo(this.region);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        public void transformPixels(Rectangle2 loadedArea, int[] pixels, Point2 startPoint, Point2 endPoint) {
            // An exact match adopts the delivered array itself without copying it, so later
            // changes to that array show through getPixels.
            if (loadedArea.equals(TypeUtils.boxed(this.region))) {
                this.pixels = pixels;
                return;
            }
            Rectangle2 area = Rectangle2.intersect(this.region.copy(), loadedArea.copy()).copy();
            // Blocks that do not overlap the region are ignored. The array is allocated when the
            // first overlapping partial block arrives, sized in long to the whole region.
            if (area.getWidth() > 0 && area.getHeight() > 0) {
                if (this.pixels == null) {
                    try {
                        this.pixels = new int[((int) (((long) this.region.getWidth()) * this.region.getHeight()))];
                    } catch (OutOfMemoryError e) {
                        throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticOverflowException e2) {
                        throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
                // Rows spanning the full region width can be copied as one block
                if (loadedArea.getLeft() == this.region.getLeft() && loadedArea.getRight() == this.region.getRight()) {
                    int offset = 0;
                    // Example: with region top 5 and width 10, a block starting at top 3 gives
                    // position -20. Offset 20 then skips the block's two rows above the region,
                    // and copying starts at the region's first row.
                    int position = (loadedArea.getTop() - this.region.getTop()) * this.region.getWidth();
                    if (position < 0) {
                        offset = position * -1;
                        position = 0;
                    }
                    System.arraycopy(pixels, offset, this.pixels, position, area.getWidth() * area.getHeight());
                    return;
                }
                // Example of the row-wise copy: region (10, 10, 20, 20) and block (5, 12, 10, 5)
                // give offsetY 2 and offsetX -5, which becomes offset2 5 and offsetX 0. The
                // intersection is 5 x 5, so row i copies 5 values from source index 5 + 10i to
                // destination index 20 * (2 + i).
                int offset2 = 0;
                int offsetY = loadedArea.getTop() - this.region.getTop();
                if (offsetY < 0) {
                    offset2 = (this.region.getTop() - loadedArea.getTop()) * loadedArea.getWidth();
                    offsetY = 0;
                }
                int offsetX = loadedArea.getLeft() - this.region.getLeft();
                if (offsetX < 0) {
                    offset2 += offsetX * -1;
                    offsetX = 0;
                }
                for (int i = 0; i < area.getHeight(); i++) {
                    int srcIndexStart = offset2 + (loadedArea.getWidth() * i);
                    int dstIndexStart = (this.region.getWidth() * offsetY) + offsetX;
                    offsetY++;
                    System.arraycopy(pixels, srcIndexStart, this.pixels, dstIndexStart, area.getWidth());
                }
            }
        }
    }

    /**
     * Runs validatePixelRegion on each delivered block before forwarding it to the wrapped
     * transform.
     */
    private static class ValidatingPixelSink implements IntPixelTransform {
        private final IntPixelTransform transform;
        private final DecoderFactoryBase _this;

        public ValidatingPixelSink(DecoderFactoryBase _this, IntPixelTransform transform) {
            this.transform = transform;
            this._this = _this;
        }

        public void transformPixels(Rectangle2 loadedArea, int[] pixels, Point2 startPoint, Point2 endPoint) {
            DecoderFactoryBase.validatePixelRegion(loadedArea.copy(), pixels, startPoint.copy(), endPoint.copy());
            this.transform.transformPixels(loadedArea.copy(), pixels, startPoint.copy(), endPoint.copy());
        }
    }

    private static class RawRegionLoader implements ImageReleasable {
        private final ByteRowFilter rawSink;
        private final DecoderFactoryBase _this;
        private final FrameFormat rawDataSettings;

        public RawRegionLoader(DecoderFactoryBase _this, ByteRowFilter rawSink, FrameFormat rawDataSettings) {
            this._this = _this;
            this.rawSink = rawSink;
            this.rawDataSettings = rawDataSettings;
        }

        /**
         * Builds a zeroed buffer for the loaded area and reports it as one block whose start and
         * end points are the area's corners.
         */
        public void release(Rectangle2 loadedArea) {
            byte[] data = this._this.createRawBuffer(loadedArea.copy(), this.rawDataSettings);
            this.rawSink.processBytes(loadedArea.copy(), data, loadedArea.getLocation().copy(), new Point2(loadedArea.getRight(), loadedArea.getBottom()));
        }
    }

    private static class PixelRegionLoader implements ImageReleasable {
        private final IntPixelTransform pixelSink;
        private final DecoderFactoryBase _this;

        public PixelRegionLoader(DecoderFactoryBase _this, IntPixelTransform pixelSink) {
            this._this = _this;
            this.pixelSink = pixelSink;
        }

        /**
         * Builds a filled pixel array for the loaded area and reports it as one block whose start
         * and end points are the area's corners.
         */
        public void release(Rectangle2 loadedArea) {
            int[] pixels = this._this.createFilledPixels(loadedArea.copy());
            this.pixelSink.transformPixels(loadedArea.copy(), pixels, loadedArea.getLocation().copy(), new Point2(loadedArea.getRight(), loadedArea.getBottom()));
        }
    }

    /**
     * Default loader that hands requests back to the owner's readPixels and readRawPixels. While
     * it is in place, reads produce palette-filled pixels or zeroed bytes.
     */
    private static class DefaultPixelSource implements ImageLoader {
        private final DecoderFactoryBase _this;

        public DefaultPixelSource(DecoderFactoryBase _this) {
            this._this = _this;
        }

        public boolean isReady() {
            return true;
        }

        /**
         * Reports 32-bit ARGB with 4 bytes per pixel, so a width of 100 gives a line size of 400.
         */
        public FrameFormat getFormat() {
            FrameFormat rawDataSettings = new FrameFormat();
            rawDataSettings.setPixelFormat(ByteBuffer2.getArgb32());
            rawDataSettings.setLineSize(this._this.getWidth() * 4);
            return rawDataSettings;
        }

        public void readInto(Rectangle2 rectangle, IntPixelTransform pixelSink) {
            this._this.readPixels(rectangle.copy(), pixelSink);
        }

        public void decode(Rectangle2 rectangle, FrameFormat rawDataSettings, ByteRowFilter rawSink) {
            this._this.readRawPixels(rectangle.copy(), rawSink, rawDataSettings);
        }
    }

    /**
     * Bridges ImageWriter2.process to a loader: each released area is read from the source into
     * the transform.
     */
    private static class PixelLoadAction implements ImageReleasable {
        private final ImageLoader source;
        private final IntPixelTransform transform;

        public PixelLoadAction(ImageLoader source, IntPixelTransform pixelSink) {
            this.source = source;
            this.transform = pixelSink;
        }

        public void release(Rectangle2 loadedArea) {
            this.source.readInto(loadedArea.copy(), this.transform);
        }
    }
}
