/*
 * Provides an abstract raster image whose pixel and raw-data reads go through a replaceable
 * IPixelSource, while pixel writes go to the subclass's writePixels. A public read copies the
 * rectangle, clips it with clipRectangle and passes it to RegionIterator.forEachPart with a
 * SourceReader, which asks the current source for each part. The source pushes int pixel arrays to
 * an ImageProgressListener such as PixelCollector, which assembles them into one array for the
 * requested bounds. The default source, DefaultSource, calls back into loadPixels and readRawData.
 * Until setSource installs another source, reads therefore yield buffers filled with the
 * background color, or zero bytes. Palette, color map and bits per pixel are held here and merged
 * into the source's raw data settings; disposal releases the source.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.ColorMap;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.Palette;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.PixelDataConsumer;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.PixelSaveOptions;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.pixels.RegionProcessor;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.Int32Formatter;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.system.IDisposable;

/**
 * Implements access to pixel data.
 */
public abstract class RasterImage3 extends ImageBase implements IPixelSource {

    /**
     * Supplies pixels and raw data for every read. It starts as a DefaultSource bound to this
     * image, is replaced only through setSource (which rejects null), and is set to null when
     * managed resources are released.
     */
    private IPixelSource source;

    private Palette palette;

    private ColorMap colorMap;

    /**
     * Only stored and copied into raw data settings; createRawBuffer sizes buffers from the
     * settings' pixel data format, not from this field.
     */
    private int bitsPerPixel;

    /**
     * Initializes a new instance of the {@link RasterImage3} class.
     */
    protected RasterImage3() {
        // The default source reads back through this image's own loadPixels and readRawData, so a
        // fresh image yields generated buffers until another source is set.
        this.source = new DefaultSource(this);

    }

    /**
     * Initializes a new instance of the {@link RasterImage3} class with the
     * specified color palette.
     *
     * @param palette
     *            The color palette.
     */
    protected RasterImage3(ColorPalette2 palette) {
        super(palette);
        this.source = new DefaultSource(this);

    }

    /**
     * Gets the palette.
     *
     * @return The palette.
     */
    public Palette getPalette() {
        return this.palette;
    }

    /**
     * Sets the palette.
     *
     * @param value
     *            The palette
     */
    public void setPalette(Palette value) {
        this.palette = value;
    }

    /**
     * Gets the color map.
     *
     * @return The color map
     */
    public ColorMap getColorMap() {
        return this.colorMap;
    }

    /**
     * Sets the color map
     *
     * @param value
     *            The color map
     */
    public void setColorMap(ColorMap value) {
        this.colorMap = value;
    }

    /**
     * Gets the number of bits per pixel.
     *
     * @return The number of bits per pixel.
     */
    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    /**
     * Sets the number of bits per pixel.
     *
     * @param value
     *            The number of bits per pixel
     */
    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    @Override
    public ParamList getRawDataSettings() {
        // Starts from the source's settings and overwrites palette, bits per pixel and color map
        // with this image's fields, even when those are null or zero. With DefaultSource this
        // gives a 32 bpp format and a line size of width * 4, plus these three values.
        ParamList result = this.source.getRawDataSettings();
        result.setPalette(this.palette);
        result.setBitsPerPixel(this.bitsPerPixel);
        result.setColorMap(this.colorMap);
        return result;
    }

    public PixelDataFormat getPixelFormat() {
        return PixelDataFormat.getDefault();
    }

    public int getFrameIndex() {
        return 0;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRepeatable() {
        // Disposal nulls the source, so the disposed check must come before the delegation.
        this.verifyNotDisposed();
        return this.source.isRepeatable();
    }

    /**
     * Gets the horizontal resolution (in dpi) of the {@link RasterImage3}.
     *
     * @return The horizontal resolution.
     */
    public double getHorizontalResolution() {
        // Fixed at 96 dpi; the matching setter stores nothing, so this value cannot be changed.
        return 96d;
    }

    /**
     * Sets the horizontal resolution (in dpi) of the {@link RasterImage3}.
     *
     * @param value
     *            The horizontal resolution.
     */
    public void setHorizontalResolution(double value) {
        // do nothing
    }

    /**
     * Gets the vertical resolution (in dpi) of the {@link RasterImage3}.
     *
     * @return The vertical resolution.
     */
    public double getVerticalResolution() {
        return 96d;
    }

    /**
     * Sets the vertical resolution (in dpi) of the {@link RasterImage3}.
     *
     * @param value
     *            The vertical resolution.
     */
    public void setVerticalResolution(double value) {
        // do nothing
    }

    public boolean isPremultiplied() {
        return false;
    }

    public void setPremultiplied(boolean value) {
        // do nothing
    }

    public int getBorder() {
        return 0;
    }

    public void setBorder(int value) {
        // do nothing
    }

    public IPixelSource getSource() {
        return source;
    }

    public void setSource(IPixelSource value) {
        // Null is refused because the read paths dereference the source without checking it.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Setting the same instance again does nothing, which keeps a source still in use from
        // being disposed. Otherwise the old source is disposed if it implements IDisposable
        // (DefaultSource does not), then replaced, so this image takes over the disposal of any
        // disposable source it is given.
        if (value != this.source) {
            IDisposable disposable = (TypeUtils.asType(this.source, IDisposable.class));
            if (disposable != null) {
                disposable.dispose();
            }

            this.source = value;
        }
    }

    public void clear(int color, int mode) {
        this.fill(color, mode, null);
    }

    public abstract void fill(int color, int mode, ColorPalette2 palette);

    public void loadPixels(Rectangle2 rectangle, ImageProgressListener consumer) {
        // Used by DefaultSource: each part gets a freshly allocated buffer filled with the
        // background color. The buffer goes to the consumer with the part's top-left and (right,
        // bottom) corners.
        PixelReader reader = new PixelReader(this, consumer);
        RegionIterator.forEachPart(rectangle.copy(), reader);
    }

    public void readRawData(Rectangle2 rectangle, PixelSaveOptions consumer, ParamList rawDataSettings) {
        // Raw counterpart of loadPixels: each part gets a zero-filled buffer from createRawBuffer,
        // sized under the given settings.
        RawDataReader reader = new RawDataReader(this, consumer, rawDataSettings);
        RegionIterator.forEachPart(rectangle.copy(), reader);
    }

    public int[] createPixelBuffer(Rectangle2 rectangle) {
        int backColor = 0;
        // The background color comes from getNamespace().getBackColor(0) when a namespace exists;
        // otherwise every entry stays 0.
        if (getNamespace() != null) {
            backColor = getNamespace().getBackColor(0);
        }

        int[] pixelBuffer;
        try {
            // The product is formed in long before the int cast, e.g. a 300 x 200 part gives 60000
            // entries.
            pixelBuffer = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        for (int i = 0; i < pixelBuffer.length; i++) {
            pixelBuffer[i] = backColor;
        }
        return pixelBuffer;
    }

    /**
     * Creates the raw buffer needed for reading raw data from the source.
     *
     * @param rectangle
     *            The bounds.
     * @param rawDataSettings
     *            The raw data settings.
     * @return Raw data array.
     */
    public byte[] createRawBuffer(Rectangle2 rectangle, ParamList rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long rawBufferSize;
        int start = rectangle.getLeft();
        int end = rectangle.getRight();
        // A part spanning the full image width is sized by the settings' line size, so the buffer
        // holds whole lines, e.g. a line size of 400 and a height of 3 give 1200 bytes.
        if ((start == 0) && (end == this.getWidth())) {
            int lineSize = rawDataSettings.getLineSize();
            rawBufferSize = (long) lineSize * rectangle.getHeight();
        } else {
            // For a partial width, only the bytes touched by the columns are counted: the first
            // byte index rounds down and the end rounds up. With 4 bits per pixel, start 3 and end
            // 10, positionBytes is 12 / 8 = 1 and dataBufferSize is (40 + 7) / 8 - 1 = 4 bytes per
            // row, times the height.
            int bitsPerPixel = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            int positionBytes = (bitsPerPixel * start) / 8;
            long dataBufferSize = ((bitsPerPixel * end) + 7) / 8 - positionBytes;
            rawBufferSize = dataBufferSize * rectangle.getHeight();

        }

        byte[] rawBuffer;
        try {
            // New Java arrays are zero-filled, so the buffer holds zero bytes until a consumer
            // writes into it.
            rawBuffer = new byte[(int) rawBufferSize];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        return rawBuffer;
    }

    /**
     * Returns a color value corresponding to the specified pixel.
     *
     * @param x
     *            The index of the pixel to query.
     * @param y
     *            The index of the pixel to query.
     *
     * @return A color value corresponding to the specified pixel.
     */
    public int getPixel(int x, int y) {
        this.verifyNotDisposed();
        // A 1 x 1 rectangle is read through the same clipping and collector path as larger
        // regions.
        Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
        PixelCollector accessor = new PixelCollector(rectangle.copy());
        this.readPixelsInternal(rectangle.copy(), true, accessor);
        // The collector's array stays null when no part overlapping the pixel was delivered. That
        // case throws ImageException instead of returning a value.
        if ((accessor.getPixels() == null) || (accessor.getPixels().length == 0)) {
            throw new ImageException("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return accessor.getPixels()[0];
    }

    /**
     * Returns a color value corresponding to the specified pixel.
     *
     * @param x
     *            The index of the pixel to query.
     * @param y
     *            The index of the pixel to query.
     * @return A color value corresponding to the specified pixel.
     */
    public int readPixel(int x, int y) {
        return this.getPixel(x, y);
    }

    /**
     * Sets the color of the specified pixel.
     */
    public void setPixel(int x, int y, int color) {
        this.verifyNotDisposed();
        Rectangle2 rectangle = new Rectangle2(x, y, 1, 1);
        int[] pixels = new int[1];
        pixels[0] = (color);
        // The one-element array matches the 1 x 1 rectangle; writePixelsInternal hands both to the
        // subclass writePixels.
        this.writePixelsInternal(rectangle, pixels, true);
    }

    /**
     * Sets the color of the specified pixel.
     */
    public void writePixel(int x, int y, int color) {
        this.setPixel(x, y, color);
    }

    public int[] getRow(int y) {
        this.verifyNotDisposed();
        // The row spans the full image width; the result is null when no part reached the
        // collector.
        Rectangle2 rectangle = new Rectangle2(0, y, this.getWidth(), 1);
        PixelCollector accessor = new PixelCollector(rectangle.copy());
        this.readPixelsInternal(rectangle.copy(), true, accessor);
        return accessor.getPixels();
    }

    /**
     * Sets pixels on the specified row. The array should have at least the
     * width of the {@link RasterImage3}.
     *
     * @param y
     *            The y.
     * @param value
     *            The colors array.
     */
    public void setRow(int y, int[] value) {
        this.verifyNotDisposed();
        Rectangle2 rectangle = new Rectangle2(0, y, this.getWidth(), 1);
        this.writePixelsInternal(rectangle, value, true);
    }

    /**
     * Reads the pixels of the specified region of the {@link RasterImage3} and
     * passes them to the consumer.
     *
     * @param rectangle
     *            The region to read.
     * @param consumer
     *            The consumer.
     */
    @Override
    public void loadPartialPixels(Rectangle2 rectangle, ImageProgressListener consumer) {
        this.verifyNotDisposed();
        // Only the copy is clipped inside readPixelsInternal, so the caller's rectangle is left
        // unchanged.
        this.readPixelsInternal(rectangle.copy(), true, consumer);
    }

    /**
     * Reads the pixels of the specified region of the {@link RasterImage3} and
     * passes them to the consumer.
     *
     * @param bounds
     *            The region to read.
     * @param listener
     *            The consumer.
     */
    public void readPixels(Rectangle2 bounds, PixelDataConsumer listener) {
        this.verifyNotDisposed();
        // ConsumerAdapter passes each delivered part on to the PixelDataConsumer.
        this.readPixelsInternal(bounds.copy(), true, new ConsumerAdapter(listener));
    }

    public int[] getPixels(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        // The collector is sized to the requested rectangle. The result holds width * height
        // entries in row order, or is null if nothing arrived. When a single part matches the
        // bounds exactly, it is the array the source delivered.
        PixelCollector accessor = new PixelCollector(rectangle.copy());
        this.readPixelsInternal(rectangle.copy(), true, accessor);
        return accessor.getPixels();
    }

    public int[] getPixelsRect(Rectangle2 rectangle) {
        return this.getPixels(rectangle.copy());
    }

    /**
     * Reads the colors of the specified region.
     *
     * @param rectangle
     *            Region to read
     * @return The requested array of ArgbColor values
     */
    public ArgbColor[] getColors(Rectangle2 rectangle) {
        this.verifyNotDisposed();
        PixelCollector accessor = new PixelCollector(rectangle.copy());
        this.readPixelsInternal(rectangle.copy(), true, accessor);
        // A null pixel array stays null instead of being converted to colors.
        int[] colors = accessor.getPixels();
        ArgbColor[] result = null;
        if (colors != null) {
            result = ColorArrayConverter.toColors(colors);
        }
        return result;
    }

    /**
     * Using for read raw data
     *
     * @param region
     *            region for read
     * @param rawDataSettings
     *            raw data settings
     * @param consumer
     *            consumer for raw data
     */
    @Override
    public void loadRawData(Rectangle2 region, ParamList rawDataSettings, PixelSaveOptions consumer) {
        this.verifyNotDisposed();
        this.readRawInternal(region.copy(), true, rawDataSettings, consumer);
    }

    public void writeRawData(byte[] data, int start, Rectangle2 rectangle, ParamList rawDataSettings) {
        throw new NotImplementedException();
    }

    public void setPixels(Rectangle2 rectangle, int[] pixels) {
        this.verifyNotDisposed();
        // Unlike reads, writes are not clipped; the rectangle goes to writePixels as given.
        this.writePixelsInternal(rectangle.copy(), pixels, true);
    }

    public void setPixelsAt(Rectangle2 rectangle, int[] pixels) {
        this.setPixels(rectangle.copy(), pixels);
    }

    public void setColors(Rectangle2 rectangle, ArgbColor[] colors) {
        this.setPixels(rectangle.copy(), ColorArrayConverter.toArgbArray(colors));
    }

    public void setResolution(double x, double y) {
        // do nothing
    }


    @Override
    public void setColorPalette(ColorPalette2 palette, boolean reloadImageData) {
        if (reloadImageData) {
            // Pixels are read as ARGB before the palette changes and written back through
            // setPixels afterwards. Without reload, only the palette is swapped and existing pixel
            // data is not rewritten.
            Rectangle2 bounds = getBounds();
            int[] pixels = this.getPixels(bounds);
            this.setColorPalette(palette);
            this.setPixels(bounds, pixels);
        } else {
            this.setColorPalette(palette);
        }
    }

    public void beginEdit() {
        throw new NotImplementedException();
    }

    public void endEdit() {
        throw new NotImplementedException();
    }

    @Override
    public void fillRange(int index, int count, int brush) {
        throw new NotImplementedException();
    }

    public void setOptions(int value) {
        throw new NotImplementedException();
    }

    public void setScale(float value) {
        throw new NotImplementedException();
    }

    public void setRegion(Rectangle2 value) {
        throw new NotImplementedException();
    }

    public void writeByte(byte value) {
        throw new NotImplementedException();
    }


    public void setColorTransform(float r, float g, float b) {
        throw new NotImplementedException();
    }

    public void setOpacity(float value) {
        throw new NotImplementedException();
    }

    public void crop(int radius, int width, int height, int backgroundColor) {
        this.setRegion(new Rectangle2(radius, height, this.getWidth() - radius - width,
                this.getHeight() - height - backgroundColor));
    }

    public void applyFilter(float matrix, boolean divisor, int backgroundColor) {
        throw new NotImplementedException();
    }

    public void applyEffect(float effect) {
        this.applyFilter(effect, true, 0);
    }

    /**
     * Reads pixels from the image data source, part by part.
     *
     * @param bounds
     *            The bounds.
     * @param consumer
     *            The consumer.
     */
    protected void readPixelsFrom(Rectangle2 bounds, ImageProgressListener consumer) {
        // The source is captured now, and each part from RegionIterator.forEachPart is requested
        // from it; the source pushes that part's pixels to the consumer.
        SourceReader source = new SourceReader(this.source, consumer);
        RegionIterator.forEachPart(bounds.copy(), source);
    }

    /**
     * Writes pixels to image data source.
     *
     * @param rectangle
     *            The bounds.
     * @param pixels
     *            The pixels
     */
    protected abstract void writePixels(Rectangle2 rectangle, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        // The source is disposed only if it implements IDisposable, then cleared so that later
        // reads fail the disposed check; the base release runs last.
        IDisposable disposable = (TypeUtils.asType(this.source, IDisposable.class));
        if (disposable != null) {
            disposable.dispose();
        }

        this.source = null;
        super.releaseManagedResources();
    }

    /**
     * Only whole-rectangle deliveries pass: start must be the rectangle's top-left and end its
     * (right, bottom) corner. The array needs at least width * height entries, e.g. 6 for a 3 x 2
     * rectangle; extra entries are allowed.
     */
    private static void validatePixels(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        if (Point2.isNotEqual(start, bounds.getLocation())) {
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (Point2.isNotEqual(end, new Point2(bounds.getRight(), bounds.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        int expectedBufferSize = bounds.getWidth() * bounds.getHeight();
        if (pixels.length < expectedBufferSize) {
            throw new ArgumentOutOfRangeException("pixels", StringUtils
                    .concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", Int32Formatter.format(expectedBufferSize), " integer values."}));
        }

    }

    private static void validateRawData(Rectangle2 bounds, byte[] data, Point2 start, Point2 end, ParamList rawDataSettings) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        if (Point2.isNotEqual(start, bounds.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (Point2.isNotEqual(end, new Point2(bounds.getRight(), bounds.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // minLineLength counts bytes from the one holding the first pixel to the one holding the
        // last bit of the last pixel. With 4 bits per pixel, left 3 and right 10, positionBytes is
        // 1 and minLineLength is (40 - 1) / 8 - 1 + 1 = 4.
        int positionBytes = bounds.getLeft() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8;
        int minLineLength = (bounds.getRight() * rawDataSettings.getPixelDataFormat().getBitsPerPixel() - 1) / 8 - positionBytes + 1;
        if (rawDataSettings.getLineSize() < minLineLength) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringUtils
                    .concat(new String[]{"The line size for raw data settings is incorrect. Expected ", Int32Formatter.format(minLineLength), " bytes at least."}));
        }

        // Multi-row data must hold full line strides, but a single row needs only minLineLength
        // bytes, since no stride follows it.
        int expectedBufferSize = rawDataSettings.getLineSize() * bounds.getHeight();
        if (bounds.getHeight() == 1) {
            expectedBufferSize = minLineLength;
        }

        if (data.length < expectedBufferSize) {
            throw new ArgumentOutOfRangeException("data", StringUtils
                    .concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", Int32Formatter.format(expectedBufferSize), " raw data values."}));
        }
    }

    private int[] readPixelsInternal(Rectangle2 rectangle, boolean process, ImageProgressListener consumer) {
        this.verifyNotDisposed();
        // adjusts the requested rectangle in place
        this.clipRectangle(rectangle.copy()).copyTo(rectangle);
        int[] buffer = new int[1];
        return this.readPixelsCore(rectangle.copy(), buffer, process, consumer);
    }

    private void writePixelsInternal(Rectangle2 rectangle, int[] pixels, boolean process) {
        this.verifyNotDisposed();
        // With process false nothing is written; every caller in this class passes true.
        if (process) {
            this.writePixels(rectangle.copy(), pixels);
        }
    }

    // Pixels are delivered to the consumer; the returned array is always null.
    private int[] readPixelsCore(Rectangle2 rectangle, int[] buffer, boolean process, ImageProgressListener consumer) {
        int[] result = null;
        this.readPixelsFrom(rectangle.copy(), consumer);
        return result;
    }

    private byte[] readRawInternal(Rectangle2 rectangle, boolean process, ParamList rawDataSettings, PixelSaveOptions consumer) {
        this.verifyNotDisposed();
        // adjusts the requested rectangle in place
        this.clipRectangle(rectangle.copy()).copyTo(rectangle);
        byte[] buffer = new byte[4];
        byte[] unusedBuffer = new byte[8];
        this.readRawCore(rectangle.copy(), buffer, process, rawDataSettings, consumer);
        return buffer;
    }

    // Raw data is delivered to the consumer; the returned array is always null.
    private byte[] readRawCore(Rectangle2 rectangle, byte[] buffer, boolean process, ParamList rawDataSettings, PixelSaveOptions consumer) {
        byte[] result = null;
        // Unlike pixel reads, the whole clipped rectangle goes to the source in one call rather
        // than through RegionIterator.
        this.source.loadRawData(rectangle.copy(), rawDataSettings, consumer);
        return result;
    }

    /**
     * Fallback source that serves reads by generating buffers in the owning image rather than
     * reading stored data. Pixel reads get background-color buffers and raw reads get zero-filled
     * ones.
     */
    private static class DefaultSource implements IPixelSource {

        private final RasterImage3 that;

        public DefaultSource(RasterImage3 that) {
            this.that = that;
        }

        /**
         * @return Always <c>true</c>.
         */
        @Override
        public boolean isRepeatable() {
            // Reported as repeatable since each read regenerates its buffers from the image.
            return true;
        }

        /**
         * Gets raw data settings.
         *
         * @return Raw data settings.
         */
        @Override
        public ParamList getRawDataSettings() {
            ParamList result = new ParamList();
            result.setPixelDataFormat(PixelDataFormat.getFormat32Bpp());
            // Four bytes per pixel matches the 32 bpp format, e.g. a width of 100 gives a line
            // size of 400.
            result.setLineSize(this.that.getWidth() * 4);
            return result;
        }

        @Override
        public void loadPartialPixels(Rectangle2 bounds, ImageProgressListener consumer) {
            this.that.loadPixels(bounds.copy(), consumer);
        }

        @Override
        public void loadRawData(Rectangle2 bounds, ParamList rawDataSettings, PixelSaveOptions consumer) {

            this.that.readRawData(bounds.copy(), consumer, rawDataSettings);
        }
    }

    /**
     * Assembles the parts delivered for one request into a single array covering its bounds, in
     * rows whose stride is the bounds' width.
     */
    private static class PixelCollector implements ImageProgressListener {

        private Rectangle2 bounds;
        private int[] pixels;

        public PixelCollector(Rectangle2 rectangle) {

            // The bounds are copied into a new rectangle, so later changes to the caller's
            // rectangle do not move the target area.
            this.bounds = new Rectangle2();
            rectangle.copyTo(bounds);
        }


        public int[] getPixels() {
            return pixels;
        }

        /**
         * Accepts pixels.
         *
         * @param bounds The bounds.
         * @param pixels The pixels.
         * @param start The start offset.
         * @param end The end offset.
         */
        @Override
        public void acceptPixels(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
            // A part equal to the whole request is kept by reference, without copying.
            if (bounds.equals(this.bounds)) {
                this.pixels = pixels;
            } else {
                // Parts that do not overlap the request are ignored. The target array is allocated
                // on the first overlapping part and sized to the whole request.
                Rectangle2 inter = Rectangle2.intersect(this.bounds, bounds);
                if (inter.getWidth() > 0 && inter.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) ((long) this.bounds.getWidth() * this.bounds.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new ImageException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new ImageException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When the part spans the same columns, rows are contiguous in both arrays and
                    // one copy suffices. For request (0, 10, 4, 5) and part (0, 8, 4, 4), offset
                    // is (8 - 10) * 4 = -8, so 8 source entries are skipped, writing starts at 0,
                    // and 4 * 2 = 8 values are copied.
                    if (bounds.getLeft() == this.bounds.getLeft() && bounds.getRight() == this.bounds.getRight()) {
                        int start1 = 0;
                        int offset = bounds.getTop() - this.bounds.getTop();
                        offset *= this.bounds.getWidth();
                        if (offset < 0) {
                            start1 = -offset;
                            offset = 0;
                        }

                        System.arraycopy(pixels, start1, this.pixels, offset, inter.getWidth() * inter.getHeight());
                    } else {
                        // Otherwise each intersecting row is copied separately: offx is the
                        // destination row, offy the destination column, and start1 skips source
                        // rows above and columns left of the request.
                        int start1 = 0;
                        int offx = bounds.getTop() - this.bounds.getTop();
                        if (offx < 0) {
                            start1 = (this.bounds.getTop() - bounds.getTop()) * bounds.getWidth();
                            offx = 0;
                        }

                        int offy = bounds.getLeft() - this.bounds.getLeft();
                        if (offy < 0) {
                            start1 += -offy;
                            offy = 0;
                        }

                        int h = inter.getHeight();
                        int w = inter.getWidth();
                        int strideFrom = bounds.getWidth();
                        int strideTo = this.bounds.getWidth();

                        // For request (0, 0, 10, 10) and part (5, 2, 10, 3), offx is 2, offy is 5
                        // and the intersection is 5 x 3. So row r copies 5 values from index r *
                        // 10 to (2 + r) * 10 + 5, and offx advances once per row.
                        for (int r = 0; r < h; r++) {
                            int srcOffset = start1 + r * strideFrom;
                            int dstOffset = offx++ * strideTo + offy;
                            System.arraycopy(pixels, srcOffset, this.pixels, dstOffset, w);
                        }
                    }
                }
            }
        }

    }

    /**
     * Bridges ImageProgressListener to PixelDataConsumer, handing over copies of the rectangle and
     * corners but the same pixel array.
     */
    private static class ConsumerAdapter implements ImageProgressListener {
        private final PixelDataConsumer imagePixelDataConsumer;

        public ConsumerAdapter(PixelDataConsumer imagePixelDataConsumer) {
            this.imagePixelDataConsumer = imagePixelDataConsumer;
        }


        @Override
        public void acceptPixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            imagePixelDataConsumer.consumePixels(rectangle.copy(), pixels, start.copy(), end.copy());
        }
    }

    /**
     * Checks each raw delivery with validateRawData against its own settings; a failed check
     * throws before the next consumer sees the data.
     */
    private static class RawDataWriter implements PixelSaveOptions {

        private final PixelSaveOptions next;
        private final RasterImage3 that;
        private final ParamList rawDataSettings;

        public RawDataWriter(RasterImage3 that, ParamList rawDataSettings, PixelSaveOptions next) {
            this.next = next;
            this.that = that;
            this.rawDataSettings = rawDataSettings;
        }

        @Override
        public void acceptRawData(Rectangle2 rectangle, byte[] rawData, Point2 first, Point2 last) {

            validateRawData(rectangle.copy(), rawData, first.copy(), last.copy(), this.rawDataSettings);
            next.acceptRawData(rectangle.copy(), rawData, first.copy(), last.copy());
        }


        @Override
        public void acceptRawDataWithFormat(Rectangle2 rectangle, byte[] rawData, Point2 first, Point2 last, RawDataFormat rawDataFormat) {
            throw new NotImplementedException();
        }
    }

    /**
     * Region processor behind loadPixels; a new buffer is created for each part, so the consumer
     * receives a separate array per part.
     */
    private static class PixelReader implements RegionProcessor {

        private final ImageProgressListener next;
        private final RasterImage3 that;

        public PixelReader(RasterImage3 that, ImageProgressListener next) {
            this.next = next;
            this.that = that;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            int[] pixels = that.createPixelBuffer(rectangle.copy());
            next.acceptPixels(rectangle.copy(), pixels, rectangle.getLocation().copy(),
                    new Point2(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    /**
     * Region processor behind readRawData; each part gets a buffer sized by createRawBuffer under
     * the settings given at construction.
     */
    private static class RawDataReader implements RegionProcessor {

        private final PixelSaveOptions next;
        private final RasterImage3 that;
        private final ParamList rawDataSettings;

        public RawDataReader(RasterImage3 that, PixelSaveOptions next, ParamList rawDataSettings) {
            this.that = that;
            this.next = next;
            this.rawDataSettings = rawDataSettings;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            byte[] rawDataBuffer = this.that.createRawBuffer(rectangle.copy(), rawDataSettings);
            next.acceptRawData(rectangle.copy(), rawDataBuffer, rectangle.getLocation().copy(),
                    new Point2(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    /**
     * Holds the source captured when the read started, so a later setSource does not redirect the
     * parts of a read already under way.
     */
    private static class SourceReader implements RegionProcessor {

        private final IPixelSource source;
        private final ImageProgressListener consumer;

        public SourceReader(IPixelSource source, ImageProgressListener consumer) {
            this.source = source;
            this.consumer = consumer;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            source.loadPartialPixels(rectangle.copy(), consumer);
        }
    }

    /**
     * Applies validatePixels to each delivery and forwards only those that pass, with copied
     * rectangle and corners.
     */
    private static class ValidatingPixelWriter implements ImageProgressListener {

        private final ImageProgressListener next;
        private final RasterImage3 that;

        public ValidatingPixelWriter(RasterImage3 that, ImageProgressListener next) {
            this.that = that;
            this.next = next;
        }

        @Override
        public void acceptPixels(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            validatePixels(rectangle.copy(), pixels, start.copy(), end.copy());
            next.acceptPixels(rectangle.copy(), pixels, start.copy(), end.copy());

        }
    }

}
