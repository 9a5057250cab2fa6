/*
 * Abstract raster image whose pixel reads go through a replaceable source and whose pixel writes
 * go to a subclass hook. Every read (getPixel, getRow, getPixels, getColors, readRegion) passes
 * through fetchPixels. fetchPixels may wrap the caller's callback in an effect, then hands the
 * bounds to Dispatcher.dispatch with a ProcessingCallback that calls the source's readRegion.
 * PixelCollector then assembles the delivered chunks into one array. Writes go through storePixels
 * to writePixelsInternal. The default source calls back into readPixels and readRawPixels, which
 * deliver background-colored pixels and freshly allocated raw buffers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.effects.EffectProcessor;
import com.belvovio.parser.internal.c.a.p.internal.effects.ImageEffect;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.PixelCallback;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.PixelFormatInfo;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.RegionCallback;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OverflowException2;

public abstract class RasterImage3 extends RasterImageBase implements PixelFormat2 {

    /**
     * Starts as a DefaultSourceProvider bound to this image. It is replaced only through
     * setSource, which rejects null, and is cleared in disposeInternal.
     */
    private PixelFormat2 source = new DefaultSourceProvider(this);
    /**
     * Image-level overrides for getRawDataSettings. A stride or depth of zero, or a null color
     * space or pixel format, counts as unset, and the source's value is kept.
     */
    private int stride;
    private DxfValueList colorSpace;
    private PixelFormatInfo pixelFormat;
    private int depth;
    /**
     * When non-null, fetchPixels sends fetched pixels through EffectProcessor before they reach
     * the caller's callback.
     */
    private ImageEffect effect;

    /**
     * Both constructors only forward to RasterImageBase; the second passes the color map on
     * unchanged.
     */
    protected RasterImage3() {
        super();
    }

    protected RasterImage3(ColorMap colorMap) {
        super(colorMap);
    }

    @Deprecated
    public int getStride() {
        return this.stride;
    }

    @Deprecated
    public void setStride(int stride) {
        this.stride = stride;
    }

    public DxfValueList getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(DxfValueList colorSpace) {
        this.colorSpace = colorSpace;
    }

    public PixelFormatInfo getPixelFormat() {
        return this.pixelFormat;
    }

    public void setPixelFormat(PixelFormatInfo pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public EncoderSettings getRawDataSettings() {
        // Image-level settings that have been set override those from the source, so a source
        // returning shared settings sees them changed.
        EncoderSettings settings = this.source.getRawDataSettings();
        if (this.colorSpace != null) {
            settings.setColorSpace(this.colorSpace);
        }
        // Zero is the unset marker, so a depth or stride of zero can never be forced onto the
        // source's settings.
        if (this.depth != 0) {
            settings.setDepth(this.depth);
        }
        if (this.stride != 0) {
            settings.setStride(this.stride);
        }
        if (this.pixelFormat != null) {
            settings.setPixelFormat(this.pixelFormat);
        }
        return settings;
    }

    /**
     * The default color space comes from ColorType2 and does not depend on any field of this
     * image.
     */
    public ColorType2 getDefaultColorSpace() {
        return ColorType2.getDefault();
    }

    /**
     * Padding and offset are fixed at zero, and the offset setter discards its argument.
     */
    public int getPadding() {
        return 0;
    }

    /**
     * The license check runs before the source is asked, so even this query goes through
     * checkLicense.
     */
    @Override
    public boolean isSourceAvailable() {
        checkLicense();
        return this.source.isSourceAvailable();
    }

    /**
     * Resolution is fixed at 96 on both axes, and setHorizontalResolution, setVerticalResolution
     * and setResolution all discard their arguments.
     */
    public double getHorizontalResolution() {
        return 96.0d;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96.0d;
    }

    public void setVerticalResolution(double value) {
    }

    @Deprecated
    public ImageEffect getEffect() {
        return this.effect;
    }

    @Deprecated
    public void setEffect(ImageEffect value) {
        this.effect = value;
    }

    /**
     * Caching is reported as off regardless of setCached, which stores nothing.
     */
    public boolean isCached() {
        return false;
    }

    public void setCached(boolean value) {
    }

    public int getOffset() {
        return 0;
    }

    public void setOffset(int value) {
    }

    public PixelFormat2 getSource() {
        return this.source;
    }

    /**
     * Passing the current source again is a no-op, so a source still in use is not disposed. A
     * different value causes the old source to be disposed, but only when it can be cast to
     * Disposable.
     */
    public void setSource(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value != this.source) {
            Disposable d = TypeHelper.tryCast(this.source, Disposable.class);
            if (d != null) {
                d.dispose();
            }
            this.source = value;
        }
    }

    /**
     * Called by the default source. Each dispatched region reaches PixelLoader, which delivers an
     * array filled with the background color.
     */
    public void readPixels(ByteWriter boundsWriter, PixelCallback pixelCallback2) {
        Dispatcher.dispatch(boundsWriter.toRectangle(), new PixelLoader(this, pixelCallback2));
    }

    /**
     * The raw counterpart of readPixels: each dispatched region reaches RawDataWriter, which
     * delivers a buffer sized by allocateRawBuffer.
     */
    public void readRawPixels(ByteWriter boundsWriter, ConversionContext rawCallback2, EncoderSettings rawDataSettings2) {
        Dispatcher.dispatch(boundsWriter.toRectangle(), new RawDataWriter(this, rawCallback2, rawDataSettings2));
    }

    /**
     * Fill value is the background color's pixel value at index 0, or 0 when there is no
     * background color. For 3 x 2 bounds the result is six copies of that value. An
     * OverflowException2 raised while computing width times height is rethrown as
     * OutOfMemoryException2.
     */
    public int[] allocateFilled(ByteWriter boundsWriter) {
        int i = 0;
        int c = 0;
        if (getBackgroundColor() != null) {
            c = getBackgroundColor().getPixelValue(0);
        }
        try {
            int[] pixels = new int[((int) (TypeHelper.convertToLong(boundsWriter.getWidth(), 9) * boundsWriter.getHeight()))];
            while (i < pixels.length) {
                pixels[i] = c;
                i++;
            }
            return pixels;
        } catch (OverflowException2 e) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Full-width rows use the settings' length per row. Narrower bounds count bytes from the byte
     * holding the first pixel's start bit to the byte holding the last pixel's end bit. Example at
     * 4 bits per pixel, left 3, right 10: start = 12/8 = 1, end = (40+7)/8 = 5, so 4 bytes per
     * row. Either result is then multiplied by the height.
     */
    public byte[] allocateRawBuffer(ByteWriter boundsWriter, EncoderSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }
        long length;
        int left = boundsWriter.getLeft();
        int right = boundsWriter.getRight();
        if (left == 0 && right == getWidth()) {
            length = rawDataSettings.getLength();
        } else {
            int bitsPerPixel = rawDataSettings.getPixelFormat().getBitsPerPixel();
            int start = (bitsPerPixel * left) / 8;
            length = ((long) ((bitsPerPixel * right) + 7)) / 8 - ((long) start);
        }
        length *= (long) boundsWriter.getHeight();
        try {
            return new byte[((int) length)];
        } catch (OverflowException2 e) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Reads a 1 x 1 region through PixelCollector; that delivered chunk matches the requested
     * bounds, so it takes the fast path. If no pixel arrives, or an empty array does,
     * ImageException2 is thrown instead of a value being returned.
     */
    public int getPixel(int x, int y) {
        checkLicense();
        ByteWriter bounds = new ByteWriter(x, y, 1, 1);
        PixelCollector col = new PixelCollector(bounds.toRectangle());
        fetchPixels(bounds.toRectangle(), true, col);
        if (col.getResult() == null || col.getResult().length == 0) {
            throw new ImageException2("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return col.getResult()[0];
    }

    /**
     * Adds no checks of its own; it behaves exactly like getPixel, including the exception when
     * nothing is delivered.
     */
    public int getPixelSafe(int x, int y) {
        return getPixel(x, y);
    }

    public void setPixel(int x, int y, int value) {
        checkLicense();
        storePixels(new ByteWriter(x, y, 1, 1), new int[]{value}, true);
    }

    public void setPixelValue(int x, int y, int value) {
        setPixel(x, y, value);
    }

    /**
     * Reads the whole image width for one row. Returns null when the source delivers nothing for
     * it.
     */
    public int[] getRow(int row) {
        checkLicense();
        ByteWriter bounds = new ByteWriter(0, row, getWidth(), 1);
        PixelCollector col = new PixelCollector(bounds.toRectangle());
        fetchPixels(bounds.toRectangle(), true, col);
        return col.getResult();
    }

    public void setRow(int row, int[] pixels) {
        checkLicense();
        storePixels(new ByteWriter(0, row, getWidth(), 1), pixels, true);
    }

    @Override
    public void readRegion(ByteWriter boundsWriter2, PixelCallback callback) {
        checkLicense();
        fetchPixels(boundsWriter2.toRectangle(), true, callback);
    }

    public void readPixelsWithHandler(ByteWriter boundsWriter2, Pcl6PdfComposer handler) {
        checkLicense();
        fetchPixels(boundsWriter2.toRectangle(), true, new PixelHandlerAdapter(handler));
    }

    /**
     * Returns the collector's array, which is null if no chunk overlapped the bounds. For a chunk
     * matching the bounds exactly, it is the array the source delivered.
     */
    public int[] getPixels(ByteWriter boundsWriter2) {
        checkLicense();
        PixelCollector col = new PixelCollector(boundsWriter2.toRectangle());
        fetchPixels(boundsWriter2.toRectangle(), true, col);
        return col.getResult();
    }

    public int[] getPixelsAt(ByteWriter boundsWriter2) {
        return getPixels(boundsWriter2.toRectangle());
    }

    /**
     * A null pixel array is passed through as null rather than converted to an empty color array.
     */
    public CmykColor[] getColors(ByteWriter boundsWriter2) {
        checkLicense();
        PixelCollector col = new PixelCollector(boundsWriter2.toRectangle());
        fetchPixels(boundsWriter2.toRectangle(), true, col);
        int[] pixelvalues = col.getResult();
        CmykColor[] colors = null;
        if (pixelvalues != null) {
            colors = ColorConverter.toCmykArray(pixelvalues);
        }
        return colors;
    }

    @Override
    public void readRawRegion(ByteWriter boundsWriter2, EncoderSettings rawDataSettings2, ConversionContext rawCallback2) {
        checkLicense();
        fetchRawData(boundsWriter2.toRectangle(), true, rawDataSettings2, rawCallback2);
    }

    /**
     * Raw writes are rejected on every call; only ARGB writes through setPixels reach the
     * subclass.
     */
    public void writeRawPixels(byte[] buffer, int stride2, ByteWriter boundsWriter2, EncoderSettings rawDataSettings2) {
        throw new NotSupportedException2();
    }

    /**
     * setPixels, writePixels and setColors all end here; setColors first converts the CMYK colors
     * to ARGB values.
     */
    public void setPixels(ByteWriter boundsWriter2, int[] pixels) {
        checkLicense();
        storePixels(boundsWriter2.toRectangle(), pixels, true);
    }

    public void writePixels(ByteWriter boundsWriter2, int[] pixels) {
        setPixels(boundsWriter2.toRectangle(), pixels);
    }

    public void setColors(ByteWriter boundsWriter2, CmykColor[] colors) {
        setPixels(boundsWriter2.toRectangle(), ColorConverter.toArgbFromCmykArray(colors));
    }

    public void setResolution(double horizontalResolution2, double verticalResolution2) {
    }

    /**
     * Pixels are read through getPixels before the map is replaced and written back through
     * setPixels afterwards, so the same ARGB values are stored again under the new map. The bounds
     * come from the current color map's toRectangle.
     */
    @Override
    public void setColorMap(ColorMap colorMap, boolean isPaletteEqualityRequired) {
        if (isPaletteEqualityRequired) {
            ByteWriter bounds = getColorMap().toRectangle();
            int[] pixels = getPixels(bounds.toRectangle());
            setColorMap(colorMap);
            setPixels(bounds.toRectangle(), pixels);
            return;
        }
        setColorMap(colorMap);
    }

    /**
     * Unchecked writes, region setting, byte writes, reset, invalidate, flags, scale, color
     * transform, gamma and rotation all throw NotSupportedException2.
     */
    @Override
    public void setPixelUnchecked(int x, int y, int value) {
        throw new NotSupportedException2();
    }

    public void setRegion(ByteWriter boundsWriter) {
        throw new NotSupportedException2();
    }

    public void writeByte(byte value) {
        throw new NotSupportedException2();
    }

    public void reset() {
        throw new NotSupportedException2();
    }

    public void invalidate() {
        throw new NotSupportedException2();
    }

    public void setFlags(int flags) {
        throw new NotSupportedException2();
    }

    public void setScale(float scale) {
        throw new NotSupportedException2();
    }

    public void setColorTransform(float first, float second, float third) {
        throw new NotSupportedException2();
    }

    public void setGamma(float gamma) {
        throw new NotSupportedException2();
    }

    /**
     * The width and height arguments are subtracted as margins rather than used as sizes. For an
     * image 100 wide, left 10 and width 20 give a region 70 wide. The call then ends in setRegion,
     * which throws NotSupportedException2.
     */
    public void setRectangle(int left, int width, int top, int height) {
        setRegion(new ByteWriter(left, top, (getWidth() - left) - width, (getHeight() - top) - height));
    }

    public void setRotation(float angle, boolean flag, int value) {
        throw new NotSupportedException2();
    }

    /**
     * Goes through setRotation with the flag set and a value of 0, so it throws like setRotation
     * does.
     */
    public void rotate(float angle) {
        setRotation(angle, true, 0);
    }

    /**
     * Each dispatched region becomes one readRegion call on the current source, which reports
     * pixels through the given callback. With the default source this loops back to readPixels and
     * yields background-colored pixels.
     */
    protected void readPixelsInternal(ByteWriter boundsWriter2, PixelCallback callback) {
        Dispatcher.dispatch(boundsWriter2.toRectangle(), new ProcessingCallback(this.source, callback));
    }

    /**
     * The only place pixels are stored. It is reached from storePixels and from PixelRowWriter,
     * with bounds and an ARGB array laid out row by row.
     */
    protected abstract void writePixelsInternal(ByteWriter bounds, int[] pixels);

    /**
     * The source is disposed and cleared before the base class disposes, so it is released while
     * this image's own state still exists.
     */
    @Override
    protected void disposeInternal() {
        Disposable d = TypeHelper.tryCast(this.source, Disposable.class);
        if (d != null) {
            d.dispose();
        }
        this.source = null;
        super.disposeInternal();
    }

    /**
     * Results reach the caller only through the callback. processPixels returns null, so this
     * method does too, and the commit flag has no effect on what is delivered. With an effect set,
     * the effect uses the whole image's width and height along with the requested bounds.
     */
    private int[] fetchPixels(ByteWriter boundsWriter2, boolean commit, PixelCallback callback) {
        checkLicense();
        lockRead(boundsWriter2.toRectangle()).release(boundsWriter2);
        PixelCallback destination = callback;
        int[] pixels = null;
        if (this.effect != null) {
            destination = EffectProcessor.process(this.effect.getMode(), this.effect.getAmount(), this.effect.getRadius(), getWidth(), getHeight(), boundsWriter2.toRectangle(), callback);
            getColorMap().release(boundsWriter2);
        }
        return processPixels(boundsWriter2.toRectangle(), pixels, commit, destination);
    }

    /**
     * lockWrite receives the pixel array together with the bounds before writePixelsInternal
     * stores them.
     */
    private void storePixels(ByteWriter boundsWriter2, int[] pixels, boolean discard) {
        checkLicense();
        lockWrite(boundsWriter2.toRectangle(), pixels).release(boundsWriter2);
        writePixelsInternal(boundsWriter2.toRectangle(), pixels);
    }

    private int[] processPixels(ByteWriter boundsWriter2, int[] pixels, boolean commit, PixelCallback callback) {
        readPixelsInternal(boundsWriter2.toRectangle(), callback);
        return null;
    }

    /**
     * The bytes are delivered through the callback by the source's readRawRegion, called from
     * storeRawData.
     */
    private byte[] fetchRawData(ByteWriter boundsWriter2, boolean commit, EncoderSettings settings, ConversionContext callback) {
        checkLicense();
        lockRead(boundsWriter2.toRectangle()).release(boundsWriter2);
        byte[] destination = new byte[8];
        storeRawData(boundsWriter2.toRectangle(), destination, commit, settings, callback);
        return destination;
    }

    private byte[] storeRawData(ByteWriter boundsWriter2, byte[] imageData, boolean commit, EncoderSettings settings, ConversionContext callback) {
        this.source.readRawRegion(boundsWriter2.toRectangle(), settings, callback);
        return null;
    }

    /**
     * Source used until setSource is called. It reports itself as always available and routes
     * reads back into the owning image's readPixels and readRawPixels.
     */
    private static class DefaultSourceProvider implements PixelFormat2 {

        private final RasterImage3 owner;

        public DefaultSourceProvider(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isSourceAvailable() {
            return true;
        }

        /**
         * Builds new settings on each call, using the default pixel format and four bytes per
         * pixel per line; an owner 100 pixels wide gets a line size of 400. getRawDataSettings
         * then applies its overrides to these new settings.
         */
        @Override
        public EncoderSettings getRawDataSettings() {
            EncoderSettings retVal = new EncoderSettings();
            retVal.setPixelFormat(ColorType2.getDefaultPixelFormat());
            retVal.setLineSize(this.owner.getWidth() * 4);
            return retVal;
        }

        @Override
        public void readRegion(ByteWriter boundsWriter2, PixelCallback callback) {
            this.owner.readPixels(boundsWriter2.toRectangle(), callback);
        }

        @Override
        public void readRawRegion(ByteWriter boundsWriter2, EncoderSettings rawDataSettings, ConversionContext rawCallback) {
            this.owner.readRawPixels(boundsWriter2.toRectangle(), rawCallback, rawDataSettings);
        }
    }

    /**
     * Lets a Pcl6PdfComposer receive fetched pixels as a PixelCallback, handing it each chunk's
     * bounds, pixels and resolution values.
     */
    private static class PixelHandlerAdapter implements PixelCallback {

        private final Pcl6PdfComposer handler;

        public PixelHandlerAdapter(Pcl6PdfComposer handler) {
            this.handler = handler;
        }

        @Override
        public void onPixels(ByteWriter boundsWriter2, int[] fetchedArgbPixels, Dimensions2 horizontalResolution, Dimensions2 verticalResolution) {
            this.handler.handlePixels(boundsWriter2.toRectangle(), fetchedArgbPixels, horizontalResolution.getValue(), verticalResolution.getValue());
        }
    }

    /**
     * Gathers the chunks delivered for one request into a single array covering the requested
     * bounds, which it copies into its own instance when constructed.
     */
    private static class PixelCollector implements PixelCallback {

        private int[] pixels;
        private ByteWriter bounds = new ByteWriter();

        public PixelCollector(ByteWriter bounds2) {
            bounds2.copyTo(this.bounds);
        }

        public int[] getResult() {
            return this.pixels;
        }

        @Override
        public void onPixels(ByteWriter boundsWriter2, int[] fetchedArgbPixels, Dimensions2 horizontalResolution, Dimensions2 verticalResolution) {
            // A chunk that exactly matches the request is kept as the result without copying, so
            // the caller gets the delivered array itself.
            if (boundsWriter2.equals(TypeHelper.toRectangle(this.bounds))) {
                this.pixels = fetchedArgbPixels;
                return;
            }
            // Only the overlap with the requested bounds is copied; chunks with no overlap are
            // ignored. The result array is allocated once, on the first overlapping chunk, and any
            // allocation failure becomes ImageException2.
            ByteWriter toWrite = ByteWriter.intersect(this.bounds.toRectangle(), boundsWriter2.toRectangle()).toRectangle();
            if (toWrite.getWidth() > 0 && toWrite.getHeight() > 0) {
                if (this.pixels == null) {
                    try {
                        this.pixels = new int[((int) (TypeHelper.convertToLong(this.bounds.getWidth(), 9) * this.bounds.getHeight()))];
                    } catch (OutOfMemoryError e) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException2 e2) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
                if (boundsWriter2.getLeft() == this.bounds.getLeft() && boundsWriter2.getRight() == this.bounds.getRight()) {
                    // same columns: the overlapping rows form one contiguous block
                    int start = 0;
                    // Example with the request's top at 10 and width 50: a chunk starting at row
                    // 12 lands at index 100. A chunk starting at row 8 gets dst -100, so its first
                    // 100 values are skipped and copying starts at index 0.
                    int dst = (boundsWriter2.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                    if (dst < 0) {
                        start = dst * -1;
                        dst = 0;
                    }
                    System.arraycopy(fetchedArgbPixels, start, this.pixels, dst, toWrite.getWidth() * toWrite.getHeight());
                    return;
                }
                // different columns: copy the overlapping part row by row
                int start2 = 0;
                // Offsets into the chunk and the result are worked out once, and each row then
                // advances by its own width. Example: request left 10, top 10, width 20; chunk
                // left 5, top 8, width 30. ys = -2 gives start2 = 60, and xs = -5 adds 5 to make
                // 65. Row t then copies from 65 + 30t into 20t.
                int ys = boundsWriter2.getTop() - this.bounds.getTop();
                if (ys < 0) {
                    start2 = (this.bounds.getTop() - boundsWriter2.getTop()) * boundsWriter2.getWidth();
                    ys = 0;
                }
                int xs = boundsWriter2.getLeft() - this.bounds.getLeft();
                if (xs < 0) {
                    start2 += xs * -1;
                    xs = 0;
                }
                for (int t = 0; t < toWrite.getHeight(); t++) {
                    int src = start2 + t * boundsWriter2.getWidth();
                    int dst2 = ys++ * this.bounds.getWidth() + xs;
                    System.arraycopy(fetchedArgbPixels, src, this.pixels, dst2, toWrite.getWidth());
                }
            }
        }
    }

    /**
     * Region callback used by readPixels: for each region it delivers a new array filled with the
     * background color, so no source data is involved.
     */
    private static class PixelLoader implements RegionCallback {

        private final PixelCallback callback;
        private final RasterImage3 owner;

        public PixelLoader(RasterImage3 owner, PixelCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void invoke(ByteWriter boundsWriter) {
            int[] pixels = this.owner.allocateFilled(boundsWriter.toRectangle());
            this.callback.onPixels(boundsWriter.toRectangle(), pixels, boundsWriter.getResolution().getValue(), new Dimensions2(boundsWriter.getRight(), boundsWriter.getBottom()));
        }
    }

    /**
     * Region callback used by readRawPixels: for each region it delivers a new buffer sized by
     * allocateRawBuffer, together with the region's bounds.
     */
    private static class RawDataWriter implements RegionCallback {

        private final RasterImage3 owner;
        private final ConversionContext callback;
        private final EncoderSettings settings;

        public RawDataWriter(RasterImage3 owner, ConversionContext callback, EncoderSettings settings) {
            this.owner = owner;
            this.callback = callback;
            this.settings = settings;
        }

        @Override
        public void invoke(ByteWriter boundsWriter) {
            this.callback.onRawBytes(boundsWriter.toRectangle(), this.owner.allocateRawBuffer(boundsWriter.toRectangle(), this.settings), boundsWriter.getResolution().getValue(), new Dimensions2(boundsWriter.getRight(), boundsWriter.getBottom()));
        }
    }

    /**
     * Passes each delivered chunk straight to writePixelsInternal, so a read from any source can
     * be stored into the owning image chunk by chunk.
     */
    private static class PixelRowWriter implements PixelCallback {

        private final RasterImage3 owner;

        public PixelRowWriter(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public void onPixels(ByteWriter boundsWriter2, int[] fetchedArgbPixels, Dimensions2 horizontalResolution, Dimensions2 verticalResolution) {
            this.owner.writePixelsInternal(boundsWriter2.toRectangle(), fetchedArgbPixels);
        }
    }

    /**
     * Passes each chunk on to the wrapped callback, replacing the resolutions with their getValue
     * results.
     */
    private static class CallbackForwarder implements PixelCallback {

        private PixelCallback callback;
        private RasterImage3 owner;

        public CallbackForwarder(RasterImage3 owner, PixelCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void onPixels(ByteWriter boundsWriter2, int[] fetchedArgbPixels, Dimensions2 horizontalResolution, Dimensions2 verticalResolution) {
            this.callback.onPixels(boundsWriter2.toRectangle(), fetchedArgbPixels, horizontalResolution.getValue(), verticalResolution.getValue());
        }
    }

    /**
     * Binds the source that was current when the read started, so each dispatched region is read
     * from that same source.
     */
    private static class ProcessingCallback implements RegionCallback {

        private final PixelFormat2 source;
        private final PixelCallback callback;

        public ProcessingCallback(PixelFormat2 source, PixelCallback callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void invoke(ByteWriter boundsWriter) {
            this.source.readRegion(boundsWriter.toRectangle(), this.callback);
        }
    }

    /**
     * Forwards plain raw chunks to the wrapped context unchanged except for the resolution values;
     * the variant carrying RawDataInfo is rejected with NotSupportedException2.
     */
    private static class RawCallbackWrapper implements ConversionContext {

        private ConversionContext callback;
        private RasterImage3 owner;
        private EncoderSettings settings;

        public RawCallbackWrapper(RasterImage3 owner, EncoderSettings settings2, ConversionContext callback) {
            this.callback = callback;
            this.owner = owner;
            this.settings = settings2;
        }

        @Override
        public void onRawBytes(ByteWriter boundsWriter2, byte[] fetchedBytes, Dimensions2 horizontalResolution, Dimensions2 verticalResolution) {
            this.callback.onRawBytes(boundsWriter2.toRectangle(), fetchedBytes, horizontalResolution.getValue(), verticalResolution.getValue());
        }

        @Override
        public void onRawBytesFull(ByteWriter boundsWriter2, byte[] fetchedBytes, Dimensions2 horizontalResolution, Dimensions2 verticalResolution, RawDataInfo rawDataInfo) {
            throw new NotSupportedException2();
        }
    }
}
