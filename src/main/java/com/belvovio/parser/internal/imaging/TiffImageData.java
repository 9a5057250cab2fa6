package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.bitmaps.BitmapPixelWriter;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.vendor.engine.render.internal.support.DisposalRegistry;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.io.streams.FileInfo2;
import com.belvovio.parser.internal.io.streams.FileOperations;
import com.belvovio.parser.internal.callbacks.BlockTransform;
import com.belvovio.parser.internal.callbacks.ByteBlockProcessor;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.IntArrayVisitor;
import com.belvovio.parser.internal.callbacks.PathCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.system.UUID;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpHeader;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpMeta2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpTrailer;
import com.belvovio.parser.internal.c.a.b.internal.xmp3.XmpMetadata;
import com.belvovio.parser.internal.c.a.b.internal.xmp3.XmpPropertyNames;

import java.awt.image.BufferedImage;

/**
 * Represents the image processing abstraction layer for raster images.
 */
public abstract class TiffImageData extends Code39Decoder implements ClipCallback, IntArrayVisitor {
    private ContextHolder sourceHolder;
    private ByteBlockProcessor colorSpace;
    private BlockTransform rasterOptions;
    private int bitsPerSample;
    protected XmpDocument metadata;
    private boolean modified = false;
    private boolean useCache = false;
    private boolean autoSave = true;
    private PixelProcessor rowWriter;

    /**
     * Initializes a new instance of the TiffImageData class
     */
    protected TiffImageData() {
        initialize();
    }

    /**
     * Initializes a new instance of the class TiffImageData with the specified source.
     *
     * @param source The source.
     */
    protected TiffImageData(PathData source) {
        super(source);
        initialize();
    }

    /**
     * Gets a value indicating whether caching should be used for pixels.
     *
     * @return True if internal caching should be used. Default is false.
     */
    public boolean isUseCache() {
        return this.useCache;
    }

    /**
     * Sets a value indicating whether caching should be used for pixels.
     *
     * @param value True if internal caching should be used.
     */
    public void setUseCache(boolean value) {
        this.useCache = value;
    }

    /**
     * Gets a value indicating whether the image should automatically save changes.
     *
     * @return True if automatically save changes; otherwise, false. Default is true.
     */
    public boolean isAutoSave() {
        return this.autoSave;
    }

    public void setAutoSave(boolean value) {
        this.autoSave = value;
    }

    /**
     * Gets a value indicating whether this image has been modified.
     *
     * @return True if the image has been modified; otherwise, false.
     */
    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * Obtains access to the root XMP document in the metadata tags embedded in the image
     *
     * @return A subtree of XMP meta data objects
     */
    public XmpDocument getMetadataRoot() {
        throw new NotImplementedException2();
    }

    public void setMetadataRoot(XmpDocument value) {
        throw new NotImplementedException2();
    }

    /**
     * Gets the color space of the pixels.
     *
     * @return The color space.
     */
    public final ByteBlockProcessor getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the color space of the pixels.
     *
     * @param value The new color space.
     */
    public final void setColorSpace(ByteBlockProcessor value) {
        this.colorSpace = value;
    }

    /**
     * Gets the options.
     *
     * @return The options.
     */
    public final BlockTransform getRasterOptions() {
        return rasterOptions;
    }

    /**
     * Sets the options.
     *
     * @param value The new options.
     */
    public final void setRasterOptions(BlockTransform value) {
        this.rasterOptions = value;
    }

    /**
     * Gets the number of bits per sample value.
     *
     * @return The bits per sample.
     */
    public final int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Sets the number of bits per sample value.
     *
     * @param value The new bits per sample.
     */
    public final void setBitsPerSample(int value) {
        this.bitsPerSample = value;
    }

    /**
     * Creates the raw data settings.
     *
     * @return Settings instance.
     */
    public final ConversionSettings createRawDataSettings() {
        ConversionSettings settings = getCache().getSize();
        settings.setColorSpace(colorSpace);
        settings.setRowCount(bitsPerSample);
        settings.setProfile(rasterOptions);
        return settings;
    }

    /**
     * Gets the default palette data
     *
     * @return The color model instance.
     */
    public ColorModel2 getDefaultPalette() {
        return ColorModel2.getIndexed1();
    }

    /**
     * Gets number of layers in MultiLayer Image.
     *
     * @return int - Number of layers. 0 for non-layered images.
     */
    public int getLayerCount() {
        return 0;
    }

    /**
     * Gets a value indicating whether this instance has pixel data;
     * otherwise it is a vector image that needs to be rasterized.
     */
    public final boolean hasPixelData() {
        verifyNotDisposed();
        return getCache().isComplete();
    }

    /**
     * Gets a value in dpi units specifying the horizontal resolution, in dots per inch, of the image.
     *
     * @return The horizontal resolution of the image.
     */
    public double getHorizontalResolution() {
        // The base class always reports 96 dpi; the matching setter ignores its argument.
        return 96.0;
    }

    /**
     * Sets a the horizontal resolution
     *
     * @param value double - Horizontal resolution (DPI) to set.
     */
    public void setHorizontalResolution(double value) { }

    /**
     * Gets a value in dpi units specifying the vertical resolution, in dots per inch, of the image.
     *
     * @return The vertical resolution of the image.
     */
    public double getVerticalResolution() {
        return 96.0;
    }

    /**
     * Sets a the vertical resolution
     *
     * @param value double - Vertical resolution (DPI) to set.
     */
    public void setVerticalResolution(double value) { }

    /**
     * This property is for internal use and may not work as expected
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * Sets the transparent.
     *
     * @param value boolean - Value to set.
     */
    public void setTransparent(boolean value) { }

    public boolean hasBackgroundColor() {
        return false;
    }

    /**
     * Gets the color of the background.
     *
     * @return The color of the background.
     */
    public DrawingColor getBackgroundColor() {
        return DrawingColor.empty;
    }

    /**
     * Sets the color of the background. Does not have an effect.
     *
     * @param value The color of the background.
     */
    public void setBackgroundColor(DrawingColor value) { }

    /**
     * Gets the internal delegate content source.
     *
     * @return The cache content source.
     */
    protected final ClipCallback getActiveSource() {
        RenderContext2 source = getCache();
        return source.getContent();
    }

    /**
     * Sets the source
     *
     * @param value The value.
     */
    protected final void setActiveSource(ClipCallback value) {
        // Null is rejected here, while attachSource and assignSource pass their argument straight
        // to the registry.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        assignSource(value);
    }

    /**
     * Gets the underlying stream.
     *
     * @return The stream.
     */
    public PathData getStream() {
        if (initPage() != null) {
            return initPage();
        }

        return null;
    }

    /**
     * Replaces the stream if one exists.
     *
     * @param stream The input stream.
     * @return True if the stream existed and has been replaced with the new stream; otherwise, false.
     */
    public boolean replaceStream(PathData stream) {
        // The stream is replaced only when one already exists; otherwise the argument is ignored
        // and false is returned.
        boolean streamPresent = initPage() != null;
        if (streamPresent) {
            setStream(stream);
        }

        return streamPresent;
    }

    /**
     * Gets the cache.
     *
     * @return The cache.
     */
    public RenderContext2 getCache() {
        // Lazily installs a DelegatingSource when no cache content is bound. That source routes
        // reads back to readPixels and readRawRegion, so pixels come from readRegionValues and are
        // filled with the default color.
        if (sourceHolder.getOptions() == null) {
            assignSource(new DelegatingSource(this));
        }

        return sourceHolder.getOptions();
    }

    /**
     * Returns timestamp of last modified time. On some of format modified time has raster image
     * and on others the data from XMP (date time in XMP can be different to the raster image modified time).
     *
     * @param preferRasterImageDate If true than method return data from the raster image
     * @return DateTime of last modification of image
     */
    public DateTime2 getModifyDate(boolean preferRasterImageDate) {
        // Order matters: the file timestamp is read first so it can either win outright
        // (preferRasterImageDate) or serve as the fallback when XMP has no modify date. Failures
        // reading the file are only logged, which leaves noRasterImageDate empty.
        String noRasterImageDate = StringUtils.empty;
        boolean isRasterImageDate = false;
        try {
            try {
                String fullFileName = getFileName();
                if (StringUtils.isNullOrEmpty(fullFileName) == false && FileOperations.exists(fullFileName) == true) {
                    FileInfo2 fi = new FileInfo2(fullFileName);
                    fi.refresh();
                    // The date is formatted with the "G" pattern and parsed back below, so both
                    // steps must keep using a matching format.
                    noRasterImageDate = fi.getLastWriteTime().format("G");
                    isRasterImageDate = true;
                }
            } catch (RuntimeException ex) {
                Debug.writeRaw(StringUtils.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", ex.toString()}));
            }

            if (preferRasterImageDate && isRasterImageDate) {
                return DateTime2.parse(noRasterImageDate);
            }

            XmpDocument xmpTree = getMetadataRoot();
            if (xmpTree != null) {
                for (XmpSchema xmpPackage : xmpTree.getPackages()) {
                    XmpMetadata xmpMetadata = TypeUtils.tryCast(xmpPackage, XmpMetadata.class);
                    // Only the first XmpMetadata package that contains MODIFY_DATE is used; later
                    // packages are not checked.
                    if (xmpMetadata != null && xmpMetadata.containsKey(XmpPropertyNames.MODIFY_DATE)) {
                        try {
                            return TypeUtils.cast(
                                    xmpMetadata.get(XmpPropertyNames.MODIFY_DATE),
                                    DateTime2.class
                            ).copy();
                        } catch (ClassCastException ce) {
                            return DateTime2.parse(
                                    (String) xmpMetadata.get(XmpPropertyNames.MODIFY_DATE)
                            );
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw new BaseXmpException("Couldn't get the last modified date for the image", ex);
        }

        // Reached when the raster date was not preferred or XMP had no date; the file timestamp is
        // the last resort before failing.
        if (!StringUtils.isNullOrEmpty(noRasterImageDate)) {
            return DateTime2.parse(noRasterImageDate);
        }

        throw new BaseXmpException("Couldn't get the last modified date for the image");
    }

    /**
     * Performs Draw method on area.
     *
     * @param area     Area to use
     * @param callback Callback that perform drawing operation.
     */
    public final void readPixels(Rectangle2 area, IntArrayCallback callback) {
        // The loader fills each visited clip with default-color values from readRegionValues and
        // passes them to the callback.
        PixelLoader loader = new PixelLoader(this, callback);
        AreaProcessor.processFullArea(area.copy(), loader);
    }

    /**
     * Performs draw method on area.
     *
     * @param area            Area to use
     * @param callback        Callback that perform drawing operation.
     * @param rawDataSettings Settings instance.
     */
    public final void readRawRegion(Rectangle2 area, ByteRenderer callback, ConversionSettings rawDataSettings) {
        RawDataLoader loader = new RawDataLoader(this, callback, rawDataSettings);
        AreaProcessor.processFullArea(area.copy(), loader);
    }

    /**
     * Allocates array for pixel data of area, filled with the default color.
     *
     * @param area Area to use.
     * @return Allocated array.
     */
    public final int[] readRegionValues(Rectangle2 area) {
        // The fill color is the first code of the current page when one exists; otherwise it is
        // the ARGB value of DrawingColor.empty.
        int defaultColor = DrawingColor.empty.toArgb();
        if (initPage() != null) {
            defaultColor = initPage().getCodeAt(0);
        }

        try {
            // The product is taken in long before the cast; for example, a 100 by 50 area gives
            // 5000 entries, all set to the default color.
            int[] arr = new int[(int) (((long) area.getWidth()) * (area.getHeight()))];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = defaultColor;
            }

            return arr;
        } catch (ArithmeticOverflowException ex) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Allocates array for pixel data of area as needed by public drawing operations.
     *
     * @param area            Area to use.
     * @param rawDataSettings Settings instance.
     * @return Allocated array.
     */
    public final byte[] allocateRawBuffer(Rectangle2 area, ConversionSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        // A full-width row (left is 0 and right equals closeAll()) uses the settings' column count
        // directly. Otherwise bits are rounded out to whole bytes at both edges. For example, 1
        // bit per pixel with left 3 and right 10 gives (10 + 7) / 8 - 3 / 8 = 2 - 0 = 2 bytes per
        // row, and a height of 5 gives 10 bytes.
        long rowLength = (area.getLeft() == 0 && area.getRight() == this.closeAll())
                ? rawDataSettings.getColumnCount()
                : ((rawDataSettings.getConverter().getBitsPerPixel() * area.getRight() + 7) / 8)
                - ((rawDataSettings.getConverter().getBitsPerPixel() * area.getLeft()) / 8);

        // Computed in long so the row length times height does not wrap in int before the cast.
        long bufferSize = rowLength * (area.getHeight());
        try {
            return new byte[(int) bufferSize];
        } catch (ArithmeticOverflowException ex) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Gets the value of the specified pixel.
     *
     * @param x The x-coordinate of the pixel to get.
     * @param y The y-coordinate of the pixel to get.
     * @return The value of the specified pixel.
     */
    public final int getArgb32Pixel(int x, int y) {
        this.verifyNotDisposed();

        // Reads a single 1 by 1 region at (x, y) and returns its first value.
        Rectangle2 lockRect = new Rectangle2(x, y, 1, 1);

        PixelBuffer pixelBuffer = new PixelBuffer(lockRect.copy());
        readRegionToSink(lockRect.copy(), pixelBuffer);

        // A null or empty result raises BaseXmpException instead of returning a pixel value.
        if (pixelBuffer.getPixels() == null || pixelBuffer.getPixels().length == 0) {
            throw new BaseXmpException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        return pixelBuffer.getPixels()[0];
    }

    /**
     * Gets the drawing color of the specified pixel
     *
     * @param x The x-coordinate of the pixel to get.
     * @param y The y-coordinate of the pixel to get.
     * @return The value of the specified pixel.
     */
    public final DrawingColor getPixel(int x, int y) {
        return DrawingColor.fromArgb(getArgb32Pixel(x, y));
    }

    /**
     * Sets the ARGB32 value of the pixel.
     *
     * @param x     The x-coordinate of the pixel to set.
     * @param y     The y-coordinate of the pixel to set.
     * @param value The ARGB32 value of the pixel to set.
     */
    public final void setArgb32Pixel(int x, int y, int value) {
        Rectangle2 bounds = new Rectangle2(x, y, 1, 1);
        writeRegionSynchronized(bounds, new int[]{value});
    }

    /**
     * Sets the color of the pixel using an Color.
     *
     * @param x     The x-coordinate of the pixel to set.
     * @param y     The y-coordinate of the pixel to set.
     * @param value The color of the pixel to set.
     */
    public final void setPixel(int x, int y, DrawingColor value) {
        Rectangle2 bounds = new Rectangle2(x, y, 1, 1);
        writeRegionSynchronized(bounds, new int[]{value.toArgb()});
    }

    /**
     * Reads the row values from the specified row index and returns as DrawingColor instances
     *
     * @param row The row index.
     * @return An DrawingColor instances
     */
    public final DrawingColor[] readScanLine(int row) {
        return FilterParams.toColors(readArgb32ScanLine(row));
    }

    /**
     * Reads the row values from the specified row index and returns as ARGB32 values
     *
     * @param row The row index.
     * @return An ARGB32 array.
     */
    public final int[] readArgb32ScanLine(int row) {
        verifyNotDisposed();

        // The row spans from column 0 across closeAll() columns at the given row.
        Rectangle2 bounds = new Rectangle2(0, row, closeAll(), 1);
        PixelBuffer pixelBuffer = new PixelBuffer(bounds.copy());
        readRegionToSink(bounds.copy(), pixelBuffer);
        return pixelBuffer.getPixels();
    }

    /**
     * Writes the row values to the specified row index from an array of DrawingColor
     *
     * @param row   The row index.
     * @param value An array of DrawingColor
     */
    public final void writeScanLine(int row, DrawingColor[] value) {
        writeArgb32ScanLine(row, FilterParams.toArgb32(value));
    }

    /**
     * Writes the ARGB values to the specified row index from an array of ARGB32 color values.
     *
     * @param row The row index.
     * @param arr An array of ARGB32 values.
     */
    public final void writeArgb32ScanLine(int row, int[] arr) {
        verifyNotDisposed();

        // Writes a full row starting at column 0, closeAll() columns wide, through the same
        // synchronized path as region writes.
        Rectangle2 bounds = new Rectangle2(0, row, closeAll(), 1);
        writeRegionSynchronized(bounds, arr);
    }

    /**
     * Reads the rectangle values into a pixel sink which can evaluate the values in any desired Layer
     *
     * @param area    The rectangle to read.
     * @param visitor Use this instance to evaluate the desired Layer of pixel data
     */
    public final void loadPixels(Rectangle2 area, IntArrayCallback visitor) {
        verifyNotDisposed();

        IntArrayCallback sink = visitor;
        // With caching on, values pass through AlphaUnpremultiplier before reaching the caller's
        // sink; with it off they arrive exactly as the cache delivers them.
        if (isUseCache()) {
            sink = new AlphaUnpremultiplier(visitor);
        }

        readRegionToSink(area.copy(), sink);
    }

    /**
     * Reads the rectangle values into a color source which can evaluate the values in any desired Layer
     *
     * @param area   The rectangle to read.
     * @param source Use this instance to evaluate the desired Layer of pixel data
     */
    public final void loadPixelColors(Rectangle2 area, PathCallback source) {
        verifyNotDisposed();

        ColorSink sink = new ColorSink(source);
        IntArrayCallback visitor = sink;
        if (isUseCache()) {
            visitor = new AlphaUnpremultiplier(sink);
        }

        readRegionToSink(area.copy(), visitor);
    }

    /**
     * Reads the rectangle values into an array.
     *
     * @param area The rectangle.
     * @return A 32-bit-per-pixel integer array.
     */
    public final int[] loadArgb32Pixels(Rectangle2 area) {
        verifyNotDisposed();

        PixelBuffer pixelBuffer = new PixelBuffer(area.copy());
        IntArrayCallback visitor = pixelBuffer;
        if (isUseCache()) {
            visitor = new AlphaUnpremultiplier(pixelBuffer);
        }

        readRegionToSink(area.copy(), visitor);
        return pixelBuffer.getPixels();
    }

    /**
     * Gets the pixels of the rectangle as 64bpp ARGB value
     *
     * @param area The rectangle.
     * @return The 64 bit ARGB value
     */
    public final long[] loadArgb64Pixels(Rectangle2 area) {
        verifyNotDisposed();

        LongPixelProcessor longPixels = new LongPixelProcessor(area.copy());
        readRegionToSink(area.copy(), longPixels);
        return longPixels.getData();
    }

    /**
     * Gets the pixels of the rectangle as 32bpp ARGB value
     *
     * @param area The rectangle.
     * @return The 32 bit ARGB values
     */
    public final DrawingColor[] getPixelColors(Rectangle2 area) {
        return FilterParams.toColors(loadArgb32Pixels(area.copy()));
    }

    /**
     * Gets the pixels of the rectangle as CmykColor values.
     *
     * @param area The rectangle.
     * @return The colors, or null if no pixels were read.
     */
    @Deprecated
    public final CmykColor[] loadCmykPixels(Rectangle2 area) {
        verifyNotDisposed();

        PixelBuffer pixelBuffer = new PixelBuffer(area.copy());
        IntArrayCallback visitor = pixelBuffer;
        if (isUseCache()) {
            visitor = new AlphaUnpremultiplier(pixelBuffer);
        }
        readRegionToSink(area.copy(), visitor);

        // Returns null instead of an empty array when the buffer received no pixels.
        int[] pixel = pixelBuffer.getPixels();
        return (pixel != null) ? CmykColor.fromArgbArray(pixel) : null;
    }

    /**
     * Gets the pixels of the rectangle converted by ColorConverter.
     *
     * @param area The rectangle.
     * @return The converted values, or null if no pixels were read.
     */
    public final int[] loadCmyk32Pixels(Rectangle2 area) {
        verifyNotDisposed();

        PixelBuffer pixelBuffer = new PixelBuffer(area.copy());
        IntArrayCallback visitor = pixelBuffer;
        if (isUseCache()) {
            visitor = new AlphaUnpremultiplier(pixelBuffer);
        }
        readRegionToSink(area.copy(), visitor);

        int[] pixel = pixelBuffer.getPixels();
        return (pixel != null) ? ColorConverter.convertFromArgb(pixel) : null;
    }

    /**
     * Performs Draw method on area.
     *
     * @param area            Area to use
     * @param rawDataSettings Settings instance.
     * @param raster          Callback that perform drawing operation.
     */
    public final void loadRawData(
            Rectangle2 area,
            ConversionSettings rawDataSettings,
            ByteRenderer raster
    ) {
        verifyNotDisposed();
        Rectangle2 drawingArea = area;
        // Rejects zero or negative width and height before any drawing reaches the cache.
        if (drawingArea.getWidth() <= 0 || drawingArea.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        getCache().drawPageWith(area.copy(), rawDataSettings, raster);
    }

    /**
     * Performs Draw on the part of the area that lies within the extended area.
     *
     * @param area                Area to use; receives the intersection with the extended area.
     * @param extendedArea        Area to intersect with.
     * @param rawDataSettings     Settings instance.
     * @param raster              Callback that perform drawing operation.
     */
    public final void loadRawDataClipped(
            Rectangle2 area,
            Rectangle2 extendedArea,
            ConversionSettings rawDataSettings,
            ByteRenderer raster
    ) {
        verifyNotDisposed();
        // The caller's area is overwritten with its intersection with extendedArea; no overlap
        // leaves a non-positive size and throws below.
        Rectangle2.intersect(area.copy(), extendedArea.copy()).copyTo(area);

        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }

        getCache().drawPageWith(area.copy(), rawDataSettings, raster);
    }

    /**
     * Performs Bgra32ToRawData conversion for bytes of area.
     *
     * @param rawBytes        Bytes to convert.
     * @param offset          Offset value.
     * @param area            Area to convert.
     * @param rawDataSettings Conversion settings
     */
    public final void bgra32ToRawData(
            byte[] rawBytes,
            int offset,
            Rectangle2 area,
            ConversionSettings rawDataSettings
    ) {
        throw new NotImplementedException2();
    }

    /**
     * Writes ARGB32 pixels into a region of the image.
     *
     * @param region Area to write.
     * @param arr    Pixels to write.
     */
    public final void saveArgb32Pixels(Rectangle2 region, int[] arr) {
        this.writeRegionSynchronized(region.copy(), arr);
    }

    public BufferedImage toBufferedImage() {
        Bitmap2 bitmap = createBitmap();
        return Bitmap2.toBufferedImage(bitmap);
    }

    Bitmap2 createBitmap() {
        Bitmap2 bitmap = new Bitmap2(closeAll(), getMeasurer());
        // Loads every pixel in the area returned by getNamespace() and writes them into a bitmap
        // created from closeAll() and getMeasurer().
        BitmapPixelWriter.write(bitmap, loadArgb32Pixels(getNamespace().copy()), getNamespace().copy(), initPage());
        return bitmap;
    }

    /**
     * Writes the rectangle values into a region of the image.
     *
     * @param area       The rectangle to write.
     * @param colorArray The colors to write.
     */
    @Deprecated
    public final void saveCmykPixels(Rectangle2 area, CmykColor[] colorArray) {
        int[] arr = CmykColor.toArgbArray(colorArray);
        saveArgb32Pixels(area.copy(), arr);
    }

    /**
     * Writes the rectangle values into a region of image data.
     *
     * @param area The rectangle area to write.
     * @param arr  The pixel data, converted by ColorConverter before writing.
     */
    public final void saveCmyk32Pixels(Rectangle2 area, int[] arr) {
        // Values are converted to ARGB before writing, so the write path only ever sees ARGB32.
        int[] data = ColorConverter.convertToArgb(arr);
        saveArgb32Pixels(area.copy(), data);
    }

    public void setResolution(double dpiX, double dpiY) {
    }

    /**
     * Sets the underlying stream, optionally keeping the current pixels.
     *
     * @param target     The new stream.
     * @param keepPixels True to read the pixels before replacing the stream and write them back afterwards.
     */
    @Override
    public void setStream(PathData target, boolean keepPixels) {
        if (keepPixels) {
            synchronized (syncRoot) {
                // Pixels are read before the stream is replaced and written back afterwards. The
                // whole sequence runs under syncRoot and between beginOperation and endOperation,
                // so no other write can land in between; endOperation runs even if a step throws.
                try {
                    beginOperation(true);
                    Rectangle2 drawArea = getNamespace().copy();
                    int[] argbPixels = loadArgb32Pixels(drawArea.copy());
                    setStream(target);
                    saveArgb32Pixels(drawArea.copy(), argbPixels);
                } finally {
                    endOperation(true);
                }
            }
        } else {
            setStream(target);
        }
    }

    public final void attachSource(ClipCallback content) {
        assignSource(content);
    }

    @Override
    protected boolean requiresExclusiveAccess(int operation) {
        // Operation 3 always needs exclusive access here; every other code is decided by the base
        // class.
        if (operation == 3) {
            return true;
        }

        return super.requiresExclusiveAccess(operation);
    }

    /**
     * Updates the modify date in the XMP metadata if the image has been modified.
     */
    protected void updateMetadata() {
        // Does nothing unless the image is marked modified. Errors are only logged, so a failure
        // here never interrupts the caller.
        if (isModified()) {
            try {
                XmpDocument xmpTree = getMetadataRoot();

                // With no existing tree, a new document is built with a freshly generated GUID in
                // the header.
                if (xmpTree == null) {
                    XmpHeader header = new XmpHeader(UUID.newGuid().toString());
                    XmpTrailer trailer = new XmpTrailer(true);
                    XmpMeta2 meta = new XmpMeta2();
                    xmpTree = new XmpDocument(header, trailer, meta);
                }

                // Reuses the first XmpMetadata package found and adds a new one only if none
                // exists, so repeated updates never create duplicate packages.
                XmpMetadata xmpMetaData = null;
                for (XmpSchema xmpPackage : xmpTree.getPackages()) {
                    xmpMetaData = TypeUtils.tryCast(xmpPackage, XmpMetadata.class);
                    if (xmpMetaData != null) {
                        break;
                    }
                }

                if (xmpMetaData == null) {
                    xmpMetaData = new XmpMetadata();
                    xmpTree.addPackage(xmpMetaData);
                }

                xmpMetaData.setModifyDate(DateTime2.now().copy());
                setMetadataRoot(xmpTree);
            } catch (RuntimeException ex) {
                Debug.writeRaw(StringUtils.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
            }
        }
    }

    /**
     * Writes the rectangle values into a region of the image.
     *
     * @param area The rectangle area to write.
     * @param arr  The pixel data. Should be in ARGB32 format.
     */
    protected abstract void writeRawPixels(Rectangle2 area, int[] arr);

    @Override
    protected void releaseManagedResources() {
        releaseCache();
    }

    /**
     * Both constructors call this, so sourceHolder exists before any getCache call and the default
     * row writer is in place before any write.
     */
    private void initialize() {
        sourceHolder = new ContextHolder(this);
        autoSave = true;
        rowWriter = new DefaultRowWriter();
    }

    public void assignSource(ClipCallback source) {
        DisposalRegistry.bind(sourceHolder, source);
    }

    private void releaseCache() {
        // The cache binding is cleared only when one exists, but the base class release always
        // runs.
        if (sourceHolder.getOptions() != null) {
            this.clearCache();
        }

        super.releaseManagedResources();
    }


    /**
     * Binding null to the holder drops the current cache content; the next getCache call installs
     * a fresh DelegatingSource.
     */
    private void clearCache() {
        DisposalRegistry.bind(sourceHolder, null);
    }

    private static class ColorSink implements IntArrayCallback {
        private final PathCallback colorSource;

        public ColorSink(PathCallback source) {
            colorSource = source;
        }

        public final void draw(Rectangle2 area, int[] arr, IntPoint computeOffset, IntPoint point) {
            colorSource.fill(area.copy(),
                    FilterParams.toColors(arr),
                    computeOffset.copy(),
                    point.copy()
            );
        }
    }

    private void readRegionToSink(Rectangle2 region, IntArrayCallback sink) {
        verifyNotDisposed();
        // Clips the region in place to the image bounds; callers pass copies, so their own
        // rectangles are left unchanged.
        clipToBounds(region.copy()).copyTo(region);
        getCache().drawPage(region.copy(), sink);
    }

    private static class RawDataLoader implements Visitor {
        private final ByteRenderer sink;
        private final TiffImageData owner;
        private final ConversionSettings settings;

        public RawDataLoader(TiffImageData owner, ByteRenderer sink, ConversionSettings settings) {
            this.owner = owner;
            this.sink = sink;
            this.settings = settings;
        }

        public final void accept(Rectangle2 args) {
            // A new buffer is allocated for each visited clip and sized by allocateRawBuffer.
            byte[] buffer = owner.allocateRawBuffer(args.copy(), settings);

            // The sink receives the clip, its top-left location and its bottom-right corner.
            sink.render(args.copy(),
                    buffer,
                    args.getLocation().copy(),
                    new IntPoint(args.getRight(), args.getBottom())
            );
        }
    }

    private static class PixelLoader implements Visitor {
        private final IntArrayCallback sink;
        private final TiffImageData owner;

        public PixelLoader(TiffImageData owner, IntArrayCallback sink) {
            this.owner = owner;
            this.sink = sink;
        }

        public final void accept(Rectangle2 clip) {
            int[] data = owner.readRegionValues(clip.copy());
            sink.draw(clip.copy(),
                    data,
                    clip.getLocation().copy(),
                    new IntPoint(clip.getRight(), clip.getBottom())
            );

            // Memory is released after each visited clip, only when MemoryUtil reports it enabled.
            if (MemoryUtil.isEnabled()) {
                MemoryHelper.freeMemory();
            }
        }
    }

    private void writeRegionSynchronized(Rectangle2 area, int[] data) {
        // Holds syncRoot for the whole write. The dirty flag is set before the row writer runs,
        // and endOperation in the finally block always pairs with beginOperation, even when
        // verifyNotDisposed or the writer throws.
        synchronized (syncRoot) {
            // Operation code 5 is resolved through requiresExclusiveAccess, which this class only
            // overrides for code 3.
            boolean currentLockOwner = requiresExclusiveAccess(5);
            try {
                beginOperation(currentLockOwner);
                verifyNotDisposed();
                setDirty(true);

                rowWriter.process(this, area.copy(), data);
            } finally {
                endOperation(currentLockOwner);
            }
        }
    }

    private static class DefaultRowWriter extends PixelProcessor {
        @Override
        public void process(TiffImageData owner, Rectangle2 area, int[] values) {
            // Hands the data straight to the subclass without conversion; values are expected to
            // be ARGB32.
            owner.writeRawPixels(area.copy(), values);
        }
    }

    private static class DelegatingSource implements ClipCallback {
        private final TiffImageData owner;

        public DelegatingSource(TiffImageData owner) {
            this.owner = owner;
        }

        /**
         * Always reports pixel data, so hasPixelData is true whenever this default source is
         * bound.
         */
        public final boolean hasPixelData() {
            return true;
        }

        public final ConversionSettings createRawDataSettings() {
            ConversionSettings settings = new ConversionSettings();
            settings.setConverter(ColorModel2.getBgra32());
            // Four bytes per BGRA32 pixel; for example, a closeAll() of 640 gives 2560 bytes per
            // row.
            settings.setColumnCount(owner.closeAll() * 4);
            return settings;
        }

        public final void loadPixels(Rectangle2 args, IntArrayCallback sink) {
            owner.readPixels(args.copy(), sink);
        }

        public final void loadRawData(Rectangle2 args, ConversionSettings settings, ByteRenderer sink) {
            owner.readRawRegion(args.copy(), sink, settings);
        }
    }
}
