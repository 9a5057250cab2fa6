package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.core.api.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.ImageException;
import com.belvovio.parser.internal.core.api.imaging.extensions.ImageExtensions;
import com.belvovio.parser.internal.core.api.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.core.api.imaging.internal.bitmap.BitmapFiller;
import com.belvovio.parser.internal.core.api.imaging.internal.container.BoundedContainer;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.c.a.i.internal.imagefilter.FilterContext;
import com.belvovio.parser.internal.core.api.imaging.internal.logging.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.api.imaging.internal.opacity.OpacityCalculator;
import com.belvovio.parser.internal.core.api.imaging.internal.palette.PaletteBuilder;
import com.belvovio.parser.internal.core.api.imaging.internal.progress.ProgressNotifier;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.Argb32Buffer;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.Argb64Buffer;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.ColorArrayConverter;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.ColorReplacer;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.DecodeScheduler;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.FilterRunner;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.ImageResourceManager;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.LoaderBinder;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.LoaderFactory;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.LoaderHolder;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.NonTransparentColorReplacer;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.PixelSaver;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.PixelSource;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.PremultiplyLoader;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.RasterDataLoader;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.RasterSource;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.SaveTrackingPolicy;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.SkewAngleDetector;
import com.belvovio.parser.internal.core.api.imaging.internal.saving.PixelSaverRegistry;
import com.belvovio.parser.internal.core.api.imaging.internal.saving.SaveModeDetector;
import com.belvovio.parser.internal.core.api.imaging.internal.skew.SkewAngleProcessor;
import com.belvovio.parser.internal.core.api.imaging.internal.tracking.SaveState;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.Clock;
import com.belvovio.parser.internal.core.api.imaging.internal.util.DateFormatter;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.vector.VectorRasterizer;
import com.belvovio.parser.internal.core.api.imaging.internal.xmpparser.XmpDetector;
import com.belvovio.parser.internal.core.api.imaging.internal.xmpparser.XmpReader;
import com.belvovio.parser.internal.core.api.imaging.internal.xmpschema.XmpBasicKeys;
import com.belvovio.parser.internal.core.api.imaging.progressmanagement.EventType;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;
import com.belvovio.parser.internal.core.api.imaging.xmp.XmpHeaderPi;
import com.belvovio.parser.internal.core.api.imaging.xmp.XmpMeta;
import com.belvovio.parser.internal.core.api.imaging.xmp.XmpPackage;
import com.belvovio.parser.internal.core.api.imaging.xmp.XmpPacketWrapper;
import com.belvovio.parser.internal.core.api.imaging.xmp.XmpTrailerPi;
import com.belvovio.parser.internal.core.api.imaging.xmp.schemas.xmpbaseschema.XmpBasicPackage;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * Represents an image, defined by pixels.
 */
public abstract class RasterImage extends Image implements IRasterImageArgb32PixelLoader, RasterSource {
    /**
     * XMP data of the image.
     */
    protected XmpPacketWrapper xmpData;
    private LoaderHolder loaderHolder;
    private IIndexedColorConverter rawIndexedColorConverter;
    private IColorConverter rawCustomColorConverter;
    private int rawFallbackIndex;

    private boolean updateXmpData = false;
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;

    private PixelSaver pixelSaver;

    private final Color transparentColor = Color.getEmpty();

    /**
     * Initializes a new instance of this class.
     */
    protected RasterImage() {
        initLoaders();
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param palette The palette.
     */
    protected RasterImage(IColorPalette palette) {
        super(palette);
        initLoaders();
    }

    /**
     * Gets or sets a value indicating whether premultiply components with
     * respect to alpha value.
     *
     * @return
     * <p>If set to <code>true</code> the premultiply components with respect
     * to alpha value.</p>
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    /**
     * Gets or sets a value indicating whether premultiply components with
     * respect to alpha value.
     */
    public void setPremultiplyComponents(boolean value) {
        premultiplyComponents = value;
    }

    /**
     * Gets or sets a value indicating whether raw data should be used.
     *
     * @return
     * <p>If set to <code>true</code> than raw data will be loaded.</p>
     */
    public boolean getUseRawData() {
        return useRawData;
    }

    /**
     * Gets or sets a value indicating whether raw data should be used.
     */
    public void setUseRawData(boolean value) {
        useRawData = value;
    }

    /**
     * Gets or sets a value indicating whether this instance has updates to the
     * XMP data.
     *
     * @return
     * <p>If set to <code>true</code> the save with appropriate XMP metadata
     * updates.</p>
     */
    public boolean getUpdateXmpData() {
        return updateXmpData;
    }

    /**
     * Gets or sets a value indicating whether this instance has updates to the
     * XMP data.
     */
    public void setUpdateXmpData(boolean value) {
        updateXmpData = value;
    }

    /**
     * Gets the XMP data of this image.
     *
     * @return The XMP data of this image.
     */
    public XmpPacketWrapper getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * Sets the XMP data of this image.
     *
     * @param value The XMP data of this image.
     */
    public void setXmpData(XmpPacketWrapper value) {
        throw new NotImplementedException();
    }

    /**
     * Get or set the converter for raw pixel data to indexed palette
     * colors.
     *
     * @return Indexed color converter.
     */
    public IIndexedColorConverter getRawIndexedColorConverter() {
        return rawIndexedColorConverter;
    }

    /**
     * Get or set the converter for raw pixel data to indexed palette
     * colors.
     */
    public void setRawIndexedColorConverter(IIndexedColorConverter value) {
        rawIndexedColorConverter = value;
    }

    /**
     * Get or set the custom converter for raw pixel data into rgb-colors.
     *
     * @return Custom color converter.
     */
    public IColorConverter getRawCustomColorConverter() {
        return rawCustomColorConverter;
    }

    /**
     * Get or set the custom converter for raw pixel data into rgb-colors.
     */
    public void setRawCustomColorConverter(IColorConverter value) {
        rawCustomColorConverter = value;
    }

    /**
     * Gets or sets a default value for the fallback palette index.
     *
     * @return Fallback palette index.
     */
    public int getRawFallbackIndex() {
        return rawFallbackIndex;
    }

    /**
     * Gets or sets a default value for the fallback palette index.
     */
    public void setRawFallbackIndex(int value) {
        rawFallbackIndex = value;
    }

    /**
     * Gets the raw data settings based on current settings of this image.
     *
     * @return The raw data settings.
     */
    @Override
    public RawDataSettings getRawDataSettings() {
        RawDataSettings rawDataSettings = getPixelLoader().createRawDataSettings();
        rawDataSettings.setIndexedColorConverter(this.rawIndexedColorConverter);
        rawDataSettings.setFallbackIndex(this.rawFallbackIndex);
        rawDataSettings.setCustomColorConverter(this.rawCustomColorConverter);
        return rawDataSettings;
    }

    /**
     * Gets a value indicating whether pixel data uses a palette.
     *
     * @return If set to <code>true</code> the pixel data uses a palette.
     */
    @Override
    public boolean isUsePalette() {
        return this.getRawDataFormat().isIndexed();
    }

    /**
     * Returns the color palette when its usage is supported and available;
     * otherwise, <see langword="null" />.
     */
    public final IColorPalette getPaletteWhenUsed() {
        return this.isUsePalette() ? this.getPalette() : null;
    }

    /**
     * Gets the raw data format.
     *
     * @return The raw data format.
     */
    public PixelDataFormat getRawDataFormat() {
        return PixelDataFormat.getRgbIndexed1Bpp();
    }

    /**
     * Returns the raw data line size of this images.
     */
    public int getRawLineSize() {
        return 0;
    }

    /**
     * Checks that raw data is available.
     *
     * @return If set to <code>true</code> raw data is available.
     */
    @Override
    public boolean isRawDataAvailable() {
        verifyNotDisposed();
        return getPixelLoader().isRawDataReady();
    }

    /**
     * Gets or sets the horizontal resolution.
     *
     * @return The horizontal resolution value in dpi units.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    /**
     * Gets or sets the horizontal resolution.
     */
    public void setHorizontalResolution(double value) {
    }

    /**
     * Gets or sets the vertical resolution.
     *
     * @return The vertical resolution value in dpi units.
     */
    public double getVerticalResolution() {
        return 96;
    }

    /**
     * Gets or sets the vertical resolution.
     */
    public void setVerticalResolution(double value) {
    }

    /**
     * Indicates that image has or sets transparent color.
     *
     * @return If set to <code>true</code> the image has transparent color.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    /**
     * Indicates that image has or sets transparent color.
     */
    public void setTransparentColor(boolean value) {
    }

    /**
     * Gets a value indicating whether this instance has alpha channel.
     */
    public boolean hasAlpha() {
        return false;
    }

    /**
     * Gets the transparent color.
     *
     * @return The transparent color.
     */
    public Color getTransparentColor() {
        return Color.getEmpty();
    }

    /**
     * Sets the transparent color.
     *
     * @param value The transparent color.
     */
    public void setTransparentColor(final Color value) {
        value.CloneTo(transparentColor);
    }

    /**
     * Gets the average opacity of the image.
     *
     * @return The image opacity.
     */
    public float getImageOpacity() {
        OpacityCalculator imageOpacity = new OpacityCalculator(this);
        DecodeScheduler.schedule(getBounds(), imageOpacity, this);
        return imageOpacity.getOpacity();
    }

    /**
     * Raster image data loader. This allows reading and processing pixels
     * read from the <see cref="RasterImage"/> object.
     *
     * @return A {@link com.belvovio.parser.internal.core.api.imaging.IRasterImageArgb32PixelLoader}
     * that represents the data loader.
     */
    protected IRasterImageArgb32PixelLoader getDataLoader() {
        return getPixelLoader().getInnerLoader();
    }

    /**
     * Raster image data loader. This allows reading and processing pixels
     * read from the <see cref="RasterImage"/> object.
     *
     * @param value A {@link com.belvovio.parser.internal.core.api.imaging.IRasterImageArgb32PixelLoader} that
     * represents the data loader.
     */
    protected void setDataLoader(IRasterImageArgb32PixelLoader value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        setPixelLoader(value);
    }

    /**
     * Sets a tag object for the image. For load options the object they carry
     * is stored instead. The tag also selects how saved pixels are handled.
     *
     * @param value The tag object.
     */
    @Override
    public void setTag(Object value) {
        // Load options are not kept as the tag. The object they carry is stored and inspected in
        // their place.
        Object tag = value;
        if (TypeUtils.isInstanceOf(tag, LoadOptions.class)) {
            LoadOptions options = (LoadOptions) tag;
            tag = options.unwrapTag();
        }

        super.setTag(tag);

        // A null tag, or any mode other than 1 or 2, leaves the current pixel saver in place.
        int saveMode = 0;
        if (tag != null) {
            saveMode = SaveModeDetector.getMode(tag);
        }

        // The old saver is unregistered before it is replaced, so the registry never keeps a saver
        // this image no longer uses. Only the tracking saver is registered.
        if (saveMode == 2) {
            PixelSaverRegistry.unregister(pixelSaver);
            pixelSaver = new DirectPixelSaver();
        } else if (saveMode == 1) {
            PixelSaverRegistry.unregister(pixelSaver);
            pixelSaver = new TrackingPixelSaver();
            PixelSaverRegistry.register(pixelSaver, this);
        }
    }

    /**
     * Returns a {@link IColorPalette} if <see cref="Image.getPalette()"/>
     * returns non-<see langword="null"/>; otherwise, returns
     * <see langword="null"/>.
     */
    public IColorPalette getPaletteOrNull() {
        if (this.getPalette() != null) {
            return this.getPalette();
        }

        return null;
    }

    /**
     * Replaces current color palette if present.
     *
     * @param value A {@link IColorPalette} or <see langword="null"/>.
     * @return Returns <see langword="true"/> if <see cref="Image.getPalette()"/>
     * returns non-<see langword="null"/>; otherwise, returns
     * <see langword="false"/>.
     */
    public boolean replacePaletteIfPresent(IColorPalette value) {
        boolean rv = this.getPalette() != null;
        if (rv) {
            this.setPalette(value);
        }
        return rv;
    }

    /**
     * The loader is created lazily. Until a loader is bound, the default loader serves empty or
     * background pixels.
     */
    private RasterDataLoader getPixelLoader() {
        if (this.loaderHolder.getLoader() == null) {
            this.setPixelLoader(new DefaultPixelLoader(this));
        }
        return this.loaderHolder.getLoader();
    }

    private void setPixelLoader(IRasterImageArgb32PixelLoader loader) {
        LoaderBinder.bind(this.loaderHolder, loader);
    }

    @Override
    public void saveToStream(Stream stream, ImageOptionsBase optionsBase, Rectangle boundsToSave) {
        verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }
        // Resolution is filled in only when the caller gave none and both values are positive.
        // Caller settings are never overwritten.
        if (optionsBase.getResolutionSettings() == null) {
            double horzontalResolution = getHorizontalResolution();
            double verticalResolution = getVerticalResolution();
            if (horzontalResolution > 0. && verticalResolution > 0.) {
                optionsBase.setResolutionSettings(new ResolutionSetting(horzontalResolution, verticalResolution));
            }

        }
        super.saveToStream(stream, optionsBase, boundsToSave);
    }

    /**
     * Get the modify date.
     *
     * @param useDefault if set to <c>true</c> the date read from the XMP text
     * of the image is preferred when present.
     * @return A <see cref="Date"/> item.
     */
    public Date getModifyDate(boolean useDefault) {
        return Clock.toDate(getModifyDateValue(useDefault));
    }

    /**
     * Get the modify date.
     *
     * @param useDefault if set to <c>true</c> the date read from the XMP text
     * of the image is preferred when present.
     * @return A <see cref="Clock"/> item.
     */
    public Clock getModifyDateValue(boolean useDefault) {
        // The lookup order is: the date parsed from the XMP text; then the MODIFY_DATE entry of
        // the first basic XMP package that has one; then the XMP text date again. If none is
        // found, the method throws.
        String dateTimeString = StringUtils.EMPTY;
        final String dateFormat = "G";
        boolean hasDateTimeString = false;

        try {
            // Failures while reading the XMP text are only logged, so the package lookup below
            // still runs.
            try {
                String xmpString = getXmpText();
                if (!StringUtils.isNullOrEmpty(xmpString) && XmpDetector.isXmp(xmpString)) {
                    XmpReader reader = new XmpReader(xmpString);
                    reader.read();
                    dateTimeString = reader.getDate().format(dateFormat);
                    hasDateTimeString = true;
                }
            } catch (RuntimeException ex) {
                DiagnosticLog.debug(StringUtils.concat(new String[]{"Exception on RasterImage.GetModifyDate: ",
                        ex.toString()}));
            }

            // With useDefault the text date wins even when a package also holds a date.
            if (useDefault && hasDateTimeString) {
                return Clock.parse(dateTimeString);
            }

            XmpPacketWrapper xmpPacket = getXmpData();
            if (xmpPacket != null) {
                for (XmpPackage pack : xmpPacket.getPackages()) {
                    XmpBasicPackage basicPack = TypeUtils.asType(pack, XmpBasicPackage.class);
                    if (basicPack != null) {
                        if (basicPack.containsKey(XmpBasicKeys.MODIFY_DATE)) {
                            try {
                                // The stored value may be a Clock, which is copied so the caller
                                // cannot alter the metadata, or a string that is parsed.
                                return TypeUtils.castTo(basicPack.get_Item(XmpBasicKeys.MODIFY_DATE), Clock.class).copy();
                            } catch (java.lang.ClassCastException exc) {
                                return Clock.parse((String) basicPack.get_Item(XmpBasicKeys.MODIFY_DATE));
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException rex) {
            throw new FrameworkException("Couldn't get the last modified date for the image", rex);
        }

        // Check DateTimeString
        if (!StringUtils.isNullOrEmpty(dateTimeString)) {
            return Clock.parse(dateTimeString);
        }
        throw new FrameworkException("Couldn't get the last modified date for the image");
    }

    /**
     * Converts the RasterImage object to a specified palette.
     *
     * @param ditheringMethod Dithering method for converting.
     * @param bitsCount       Number of bits to convert to.
     */
    public void dither(int ditheringMethod, int bitsCount) {
        dither(ditheringMethod, bitsCount, null);
    }

    /**
     * Converts the RasterImage object to a specified palette.
     *
     * @param ditheringMethod Dithering method for converting.
     * @param bitsCount       Number of bits to convert to.
     * @param colorPalette    A {@link IColorPalette} that holds the palette.
     */
    public abstract void dither(int ditheringMethod, int bitsCount, IColorPalette colorPalette);

    public void getDefaultPixels(Rectangle processedRect, IPartialArgb32PixelLoader streamContainerLoader) {
        DecodeScheduler.schedule(
                processedRect,
                new DefaultArgb32Source(this, streamContainerLoader),
                this);
    }

    public void getDefaultRawData(Rectangle processedRect, IPartialRawDataLoader partialLoader, RawDataSettings rawDataSettings) {
        DecodeScheduler.schedule(
                processedRect,
                new DefaultRawDataSource(this, partialLoader, rawDataSettings),
                this);
    }

    public int[] getDefaultArgb32Pixels(Rectangle processedRect) {
        // The background is palette entry 0 when a palette exists. Otherwise it is the ARGB value
        // of the empty color.
        int bgColor = Color.getEmpty().toArgb();
        if (getPalette() != null) {
            bgColor = getPalette().getArgb32Color(0);
        }

        try {
            // The area is multiplied as long so a large width times height does not wrap in int
            // before the cast. For example, 100 x 50 gives 5000 pixels, all set to the background
            // color.
            int[] argbPixels = new int[(int) ((long) processedRect.getWidth() * (long) processedRect.getHeight())];
            Arrays.fill(argbPixels, bgColor);
            return argbPixels;
        } catch (OverflowException overflowException) {
            throw new OutOfMemoryException();
        }
    }

    public byte[] getDefaultRawData(Rectangle processedRect, RawDataSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        int left = processedRect.getLeft();
        int right = processedRect.getRight();
        long arrayLineSize;
        // A full-width request uses the settings' line size as it stands, so any padding it
        // includes is kept. A partial request counts only the bytes that the pixels from left to
        // right touch.
        if (left == 0 && right == this.getWidth()) {
            arrayLineSize = rawDataSettings.getLineSize();
        } else {
            int bitsPerPixel = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            // Worked example: at 4 bits per pixel with left=3 and right=9, byteOffset = 12/8 = 1
            // and sizeToFill = (36+7)/8 - 1 = 4 bytes. At 1 bpp with left=3 and right=10 it is
            // (10+7)/8 - 0 = 2 bytes.
            int byteOffset = (bitsPerPixel * left) / 8;
            long sizeToFill = (bitsPerPixel * right + 7) / 8 - byteOffset;
            arrayLineSize = sizeToFill;
        }

        // The buffer holds one line size per row of the rectangle. Its contents are left zeroed.
        long arraySize = arrayLineSize * processedRect.getHeight();
        try {
            return new byte[(int) arraySize];
        } catch (OverflowException overflowException) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Retrieves the pixel argb32 color in the pixel by specified coordinates.
     *
     * @param x x-coordinate of pixel.
     * @param y y-coordinate of pixel.
     * @return 32-bit integer that represents the color of the pixel.
     */
    public int getArgb32Pixel(int x, int y) {
        verifyNotDisposed();

        Rectangle rect = new Rectangle(x, y, 1, 1);
        Argb32Buffer dstArgb32Buffer = new Argb32Buffer(rect);
        loadPartialArgb32Internal(rect, dstArgb32Buffer);

        int[] pixels = dstArgb32Buffer.getPixels();
        // An empty result is reported as an evaluation-mode restriction rather than an
        // out-of-range read.
        if (pixels == null || pixels.length == 0) {
            throw new FrameworkException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        return pixels[0];
    }

    /**
     * Retrieves the pixel color in the pixel by specified coordinates.
     *
     * @param x x-coordinate of pixel.
     * @param y y-coordinate of pixel.
     * @return {@link Color} that represents the color of the pixel.
     */
    public Color getPixel(int x, int y) {
        return Color.fromArgb(this.getArgb32Pixel(x, y));
    }

    /**
     * Sets the pixel argb32 color in specified pixel coordinates.
     *
     * @param x            x-coordinate of pixel.
     * @param y            y-coordinate of pixel.
     * @param argb32Color 32-bit integer that represents color of the pixel.
     */
    public void setArgb32Pixel(int x, int y, int argb32Color) {
        // A single pixel is written as a 1x1 rectangle through the same locked save path as bulk
        // writes.
        savePixelsSynchronized(new Rectangle(x, y, 1, 1), new int[]{argb32Color});
    }

    /**
     * Sets the pixel color in specified pixel coordinates.
     *
     * @param x    x-coordinate of pixel.
     * @param y    y-coordinate of pixel.
     * @param color {@link Color} that represents color of the pixel.
     */
    public void setPixel(int x, int y, Color color) {
        savePixelsSynchronized(new Rectangle(x, y, 1, 1), new int[]{color.toArgb()});
    }

    /**
     * Reads the pixels of a scan line as colors.
     *
     * @param scanLineIndex y-Index of the line.
     * @return Array of the colors of the line.
     */
    public Color[] readScanLine(int scanLineIndex) {
        return ColorArrayConverter.toColors(readArgb32ScanLine(scanLineIndex));
    }

    /**
     * Reads argb32 pixels of scan line.
     *
     * @param scanLineIndex y-Index of the line.
     * @return 32-bit integer array of pixel data with DirectRGB format.
     */
    public int[] readArgb32ScanLine(int scanLineIndex) {
        verifyNotDisposed();
        Rectangle rect = new Rectangle(0, scanLineIndex, getWidth(), 1);
        Argb32Buffer dstArgb32Buffer = new Argb32Buffer(rect);
        loadPartialArgb32Internal(rect, dstArgb32Buffer);
        return dstArgb32Buffer.getPixels();
    }

    /**
     * Writes the pixels of a scan line given as colors.
     *
     * @param scanLineIndex y-index of the line.
     * @param pixelData     The colors of the line.
     */
    public void writeScanLine(int scanLineIndex, Color[] pixelData) {
        writeArgb32ScanLine(scanLineIndex, ColorArrayConverter.toArgb32(pixelData));
    }

    /**
     * Writes a argb32 scan line pixels with DirectRGB format.
     *
     * @param scanLineIndex y-index of the line.
     * @param pixelData     The 32-bit integer array of pixel data with DirectRGB format.
     */
    public void writeArgb32ScanLine(int scanLineIndex, int[] pixelData) {
        verifyNotDisposed();

        Rectangle rect = new Rectangle(0, scanLineIndex, getWidth(), 1);
        savePixelsSynchronized(rect, pixelData);
    }

    /**
     * Loads portion of pixels with alpha channel.
     *
     * @param desiredRectangle A {@link Rectangle} that represents desired area.
     * @param partialLoader    Loader implementing storage of portions of pixels.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle desiredRectangle, IPartialArgb32PixelLoader partialLoader) {
        verifyNotDisposed();
        // check if pixels must be corrected
        IPartialArgb32PixelLoader pixelLoader = this.getPremultiplyComponents() ? new PremultiplyLoader(partialLoader) : partialLoader;
        loadPartialArgb32Internal(desiredRectangle, pixelLoader);
    }

    /**
     * Reads portion of pixels.
     *
     * @param desiredRectangle A {@link Rectangle} that represents desired area.
     * @param partialLoader    Loader implementing storage of portions of pixels.
     */
    public void loadPartialPixels(Rectangle desiredRectangle, IPartialPixelLoader partialLoader) {
        verifyNotDisposed();
        // Pixels are loaded as ARGB and turned into Color objects only at the caller's loader.
        IPartialArgb32PixelLoader loader = new ArgbPixelLoaderAdapter(partialLoader);
        // Check if pixels must be corrected.
        loader = getPremultiplyComponents() ? new PremultiplyLoader(loader) : loader;

        loadPartialArgb32Internal(desiredRectangle, loader);
    }

    /**
     * Reads 32-bit ARGB pixels of the area specified by
     * <code>desiredRectangle</code>. Pixels are stored in top-down manner.
     *
     * @param desiredRectangle A {@link Rectangle} that represents desired area.
     * @return An auto-allocated buffer with the pixels.
     */
    public int[] loadArgb32Pixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        // Checked before the buffer is allocated, because the buffer holds the whole rectangle in
        // one array.
        checkRectangleSize(desiredRectangle);
        Argb32Buffer dstArgb32Buffer = new Argb32Buffer(desiredRectangle);
        IPartialArgb32PixelLoader pixelLoader = this.getPremultiplyComponents() ? new PremultiplyLoader(dstArgb32Buffer) : dstArgb32Buffer;

        loadPartialArgb32Internal(desiredRectangle, pixelLoader);

        return dstArgb32Buffer.getPixels();
    }

    /**
     * Reads 64-bit ARGB pixels of the area specified by
     * <code>desiredRectangle</code>.
     *
     * @param desiredRectangle The rectangle to read pixels within.
     * @return An auto-allocated buffer with the pixels.
     */
    public long[] loadArgb64Pixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        checkRectangleSize(desiredRectangle);
        Argb64Buffer dstArgb64Buffer = new Argb64Buffer(desiredRectangle);
        loadPartialArgb32Internal(desiredRectangle, dstArgb64Buffer);

        return dstArgb64Buffer.getPixels();
    }

    /**
     * Reads pixels as colors.
     *
     * @param desiredRectangle A <see cref="Rectangle"/> that represents desired area.
     * @return An auto-allocated buffer with the pixels.
     */
    public Color[] loadPixels(Rectangle desiredRectangle) {
        checkRectangleSize(desiredRectangle);
        return ColorArrayConverter.toColors(loadArgb32Pixels(desiredRectangle));
    }

    /**
     * Reads pixels of the area specified by <code>desiredRectangle</code>
     * as CMYK colors.
     *
     * @param desiredRectangle A {@link Rectangle} that represents desired area.
     * @return An auto-allocated buffer with the pixels.
     */
    @Deprecated
    public CmykColor[] loadCmykPixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        checkRectangleSize(desiredRectangle);
        Argb32Buffer rgba32buffer = new Argb32Buffer(desiredRectangle);
        IPartialArgb32PixelLoader pixelLoader = this.getPremultiplyComponents() ? new PremultiplyLoader(rgba32buffer) : rgba32buffer;

        loadPartialArgb32Internal(desiredRectangle, pixelLoader);
        int[] rgb32Pixels = rgba32buffer.getPixels();
        return rgb32Pixels != null ? CmykColor.toCmyk(rgb32Pixels) : null;
    }

    /**
     * Reads pixels leaving only cmyk color values in the array.
     *
     * @param desiredRectangle A {@link Rectangle} that represents desired area.
     * @return A <see cref="int"/> array with the pixels.
     */
    public int[] loadCmyk32Pixels(Rectangle desiredRectangle) {
        verifyNotDisposed();
        Argb32Buffer rgba32buffer = new Argb32Buffer(desiredRectangle);
        IPartialArgb32PixelLoader pixelLoader = this.getPremultiplyComponents() ? new PremultiplyLoader(rgba32buffer) : rgba32buffer;

        loadPartialArgb32Internal(desiredRectangle, pixelLoader);
        int[] rgb32Pixels = rgba32buffer.getPixels();
        return rgb32Pixels != null ? CmykColorHelper.toCmyk(rgb32Pixels) : null;
    }

    /**
     * Load raw pixel data.
     *
     * @param rectangle    The source bounds in image coordinate system.
     * @param dataSettings Raw pixel data format.
     * @param dataLoader   Raw pixel loader object.
     */
    @Override
    public void loadRawData(Rectangle rectangle, RawDataSettings dataSettings, IPartialRawDataLoader dataLoader) {
        verifyNotDisposed();

        // Empty or negative rectangles are rejected before the size check and before any loader is
        // created.
        if (( rectangle.getWidth() <= 0 ) || ( rectangle.getHeight() <= 0 )) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        checkRectangleSize(rectangle);
        getPixelLoader().loadRaw(rectangle, dataSettings, dataLoader);
    }

    /**
     * Load raw pixel data.
     *
     * @param rectangle      The source bounds in image coordinate system.
     * @param sourceBounds   The source data bounds in image coordinate system.
     * @param dataSettings   Raw pixel data format.
     * @param rawDataLoader  Raw pixel loader object.
     */
    public void loadRawData(Rectangle rectangle, Rectangle sourceBounds, RawDataSettings dataSettings, IPartialRawDataLoader rawDataLoader) {
        verifyNotDisposed();

        // Only the part shared with sourceBounds is loaded. The size limit, though, is checked on
        // the full requested rectangle.
        Rectangle bounds = Rectangle.intersect(rectangle, sourceBounds);

        if (( bounds.getWidth() <= 0 ) || ( bounds.getHeight() <= 0 )) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        checkRectangleSize(rectangle);
        getPixelLoader().loadRaw(bounds, dataSettings, rawDataLoader);
    }

    public void saveRawData(byte[] data, int dataOffset, Rectangle rectangle, RawDataSettings dataSettings) {
        throw new NotImplementedException();
    }

    /**
     * Saves pixels. Pixels are stored with DirectRGB format.
     *
     * @param desiredRectangle The {@link Rectangle} that represents desired area.
     * @param pixels           The 32-bit integer array of pixel data with DirectRGB format.
     */
    @Override
    public void saveArgb32Pixels(Rectangle desiredRectangle, int[] pixels) {
        savePixelsSynchronized(desiredRectangle, pixels);
    }

    /**
     * Saves pixels given as colors.
     *
     * @param desiredRectangle The {@link Rectangle} that represents desired area.
     * @param pixels           Array of {@link Color} items.
     */
    public void savePixels(Rectangle desiredRectangle, Color[] pixels) {
        savePixelsSynchronized(desiredRectangle, ColorArrayConverter.toArgb32(pixels));
    }

    /**
     * Converts image to Bitmap.
     *
     * @return A {@link java.awt.image.BufferedImage} that contains converted image.
     */
    public BufferedImage toBitmap() {
        return ImageExtensions.toJava(this);
    }

    /**
     * Gets the pixel bitmap.
     *
     * @return the pixel bitmap.
     */
    public Bitmap2 getPixelBitmap() {
        Bitmap2 bmp = new Bitmap2(getWidth(), getHeight());
        BitmapFiller.fill(bmp, this.loadArgb32Pixels(this.getBounds()), this.getBounds(), getPalette());
        return bmp;
    }

    /**
     * Saves pixels.
     *
     * @param desiredRectangle The {@link Rectangle} that represents desired area.
     * @param pixels           Array of {@link CmykColor} items.
     */
    @Deprecated
    public void saveCmykPixels(Rectangle desiredRectangle, CmykColor[] pixels) {
        saveArgb32Pixels(desiredRectangle, CmykColor.toArgb32(pixels));
    }

    /**
     * Saves pixels.
     *
     * @param desiredRectangle The {@link Rectangle} that represents desired area.
     * @param pixels           Array of cmyk items.
     */
    public void saveCmyk32Pixels(Rectangle desiredRectangle, int[] pixels) {
        saveArgb32Pixels(desiredRectangle, CmykColorHelper.toArgb32(pixels));
    }

    /**
     * Sets image resolution.
     *
     * @param dpiX resolution along x-axis.
     * @param dpiY resolution along y-axis.
     */
    public void setResolution(double dpiX, double dpiY) {
    }

    /**
     * Sets color palette of the image.
     *
     * @param palette      Color palette.
     * @param fixPixelsData if set to {@code true} then the pixels are reloaded
     *                      and saved again with the new palette.
     */
    @Override
    public void setPalette(IColorPalette palette, boolean fixPixelsData) {
        // The pixels are read while the old palette is still active, then written back after the
        // swap so they are mapped onto the new palette. Reversing these steps would reinterpret
        // the old indices through the new palette.
        if (fixPixelsData) {
            // The lock and the update bracket keep the load, the palette swap and the save as one
            // unit.
            synchronized (this.textLayout) {
                try {
                    beginUpdate(true);
                    Rectangle rc = getBounds();
                    int[] pixels = loadArgb32Pixels(rc);
                    this.setPalette(palette);
                    saveArgb32Pixels(rc, pixels);

                } finally {
                    endUpdate(true);
                }
            }
        } else {
            this.setPalette(palette);
        }
    }

    /**
     * Resizes image.
     *
     * @param width    New width.
     * @param height   New height.
     * @param bestType One of the value from {@link ResizeType}
     *                 enumeration.
     */
    @Override
    public void resize(int width, int height, int bestType) {
        throw new NotImplementedException();
    }

    /**
     * Resizes image using custom settings.
     *
     * @param width             New width.
     * @param height            New height.
     * @param resizeSettingsObj Resize settings.
     */
    @Override
    public void resize(int width, int height, ImageResizeSettings resizeSettingsObj) {
        throw new NotImplementedException();
    }

    /**
     * Crops an image according to a specified rectangle.
     *
     * @param rectangle A rectangle which specifies the part of the bitmap to
     *                  keep.
     */
    public void crop(Rectangle rectangle) {
        throw new NotImplementedException();
    }

    /**
     * Converts image to black and white with self-defined threshold.
     *
     * @param thresholdValue Threshold value.
     */
    public void binarizeFixed(byte thresholdValue) {
        throw new NotImplementedException();
    }

    /**
     * Automatically converts black and white image using Otsu binarisation
     * algorithm.
     */
    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    /**
     * Converts image to black and white using Bradley binarisation algorithm.
     *
     * @param thresholdValue Brightness difference.
     */
    public void binarizeBradley(double thresholdValue) {
        binarizeBradley(thresholdValue, -1);
    }

    /**
     * Converts image to black and white using Bradley binarisation algorithm.
     *
     * @param thresholdValue Brightness difference.
     * @param windowSize     The size of mean filtering window round pixel.
     */
    public void binarizeBradley(double thresholdValue, int windowSize) {
        throw new NotImplementedException();
    }

    /**
     * Converts image to grayscale.
     */
    public void grayscale() {
        throw new NotImplementedException();
    }

    /**
     * Adjust brightnes of the image by specified value.
     *
     * @param increaseValue Negative value lowers brightness, positive increases.
     */
    public void adjustBrightness(int increaseValue) {
        throw new NotImplementedException();
    }


    /**
     * Adjust contrast of the image by specified value.
     *
     * @param value Contrast value.
     */
    public void adjustContrast(float value) {
        throw new NotImplementedException();
    }


    /**
     * Gamma for all channels.
     *
     * @param red   Red gamma value.
     * @param green Green gamma value.
     * @param blue  Blue gamma value.
     */
    public void adjustGamma(float red, float green, float blue) {
        throw new NotImplementedException();
    }


    /**
     * Adjust gamma for all channels.
     *
     * @param gamma Gamma value.
     */
    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }

    /**
     * Crops the image.
     *
     * @param left   Crop from the left.
     * @param right  Crop from the right.
     * @param top    Crop from the top.
     * @param bottom Crop from the bottom.
     */
    public void crop(int left, int right, int top, int bottom) {
        synchronized (this.textLayout) {
            // The arguments are margins, not a rectangle. For example, width 100 with left=10 and
            // right=20 keeps a width of 70 starting at x=10.
            this.crop(new Rectangle(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
        }
    }

    /**
     * Rotates the image clockwise.
     *
     * @param angle                 Angle of rotation in degrees.
     * @param resizeProportionally  if set to <c>true</c> the image resize
     *                              proportionally.
     * @param backgroundColor Color of the background.
     */
    public void rotate(float angle, boolean resizeProportionally, Color backgroundColor) {
        throw new NotImplementedException();

    }

    /**
     * Rotates the image clockwise.
     *
     * @param angle Angle of rotation in degrees.
     */
    public void rotate(float angle) {
        this.rotate(angle, true, Color.getEmpty());
    }

    /**
     * Gets the skew angle of rotated image with text.
     *
     * @return Rotation angle in degrees.
     */
    public final float getSkewAngle() {
        SkewAngleProcessor skewAngleProcessor = new SkewAngleProcessor(this);
        try {
            SkewAngleDetector detector = SkewAngleDetector.getInstance();
            // The detector is prepared with a value that mixes the detector's hash with this
            // image's hash before it detects.
            detector.prepare(this, detector.hashCode() ^ this.hashCode());
            detector.detect(this, this.getBounds(), skewAngleProcessor);
            // The processor is closed even when detection throws.
            return (float) skewAngleProcessor.getAngle();
        }
        finally {
            skewAngleProcessor.close();
        }
    }

    /**
     * Normalizes the skew angle of the rotated image
     */
    public final void normalizeAngle() {
        this.normalizeAngle(true, Color.getEmpty());
    }

    /**
     * Normalizes the skew angle of the rotated image
     *
     * @param resizeProportionally if set to <c>true</c> the image resize
     *                             proportionally.
     * @param backgroundColor      Color of the background.
     */
    public void normalizeAngle(boolean resizeProportionally, Color backgroundColor) {
        // Rotating by the negated skew angle turns the content back toward level.
        this.rotate(-this.getSkewAngle(), resizeProportionally, backgroundColor);
    }

    /**
     * Applies filter to the image.
     *
     * @param rect          A rectangle which specifies the data area to be processed.
     * @param filterOptions Parameters of filter.
     */
    public void filter(Rectangle rect, FilterOptionsBase filterOptions) {
        synchronized (this.textLayout) {
            // Operation 3 always uses recursive update in this class (see doUseRecursion).
            boolean useRecursion = doUseRecursion(3);
            try {
                beginUpdate(useRecursion);

                // Progress is reported as Initialization, Processing and then Finalization, in
                // that order.
                ProgressNotifier.beginOperation(this, 3);
                ProgressNotifier.raiseEvent(this, EventType.Initialization);

                // The filter area is clipped to the image bounds, so parts of rect outside the
                // image are ignored.
                Rectangle rtWanted = Rectangle.intersect(rect, this.getBounds());
                FilterContext context = new FilterContext(this, rtWanted, filterOptions);
                try {
                    FilterRunner runner = new FilterRunner(this, context);

                    Rectangle commonArea = Rectangle.intersect(rtWanted, this.getBounds());

                    ProgressNotifier.raiseEvent(this, EventType.Processing);
                    runner.run(commonArea);
                } finally {
                    // The context is disposed even if the filter fails. Finalization is then
                    // skipped because the exception propagates.
                    context.dispose();
                }

                ProgressNotifier.raiseEvent(this, EventType.Finalization);

                // Palette images get a rebuilt palette with the same number of entries, because
                // filtering can produce colors the old palette lacks. A null result keeps the old
                // palette.
                if (this.getPalette() != null) {
                    IColorPalette newPalette = PaletteBuilder.build(this, this.getPalette().getEntriesCount());
                    if (newPalette != null) {
                        this.setPalette(newPalette);
                    }
                }
            }
            finally {
                endUpdate(useRecursion);
            }
        }
    }

    /**
     * Replaces one color with another.
     *
     * @param oldColor Old color.
     * @param colorDiff Compared difference.
     * @param newColor New color.
     */
    public void replaceColor(Color oldColor, byte colorDiff, Color newColor) {
        this.replaceColor(oldColor.toArgb(), colorDiff, newColor.toArgb());
    }

    /**
     * Replaces one color with another.
     *
     * @param oldColorArgb Old color's ARGB-32 representation.
     * @param colorDiff Compared difference.
     * @param newColorArgb New color's ARGB-32 representation.
     */
    public void replaceColor(int oldColorArgb, byte colorDiff, int newColorArgb) {
        verifyNotDisposed();

        // create needed filter object
        ColorReplacer converter = new ColorReplacer(oldColorArgb, colorDiff, newColorArgb, this, false);
        // The whole image is processed through the decode scheduler rather than loaded into one
        // array.
        DecodeScheduler.schedule(this.getBounds(), converter, this);
    }

    /**
     * Replaces non-transparent pixels with new color.
     *
     * @param newColor new color
     */
    public void replaceNonTransparentColors(Color newColor) {
        this.replaceNonTransparentColors(newColor.toArgb());
    }


    /**
     * Rasterizes the image with the given options.
     *
     * @param options     The image options.
     * @param pageNumber  The page number.
     * @param defaultSize The rectangle whose size is used.
     * @return The rasterized container.
     */
    @Override
    public BoundedContainer createFromOptions(ImageOptionsBase options, int pageNumber, Rectangle defaultSize) {
        RasterImage image = this;
        // With full-frame output, an animation frame is rasterized from its complete frame image.
        if (options.getFullFrame() && TypeUtils.isInstanceOf(this, IAnimationFrame.class)) {
            // Use full frame image instead of internal frame
            image = ((IAnimationFrame) this).getFullFrame();
        }
        BoundedContainer container = VectorRasterizer.rasterize(
                image,
                options.getVectorRasterizationOptions(),
                pageNumber, Size.to_SizeF(defaultSize.getSize()));
        // Only an image obtained from getFullFrame is closed. This image itself stays open.
        if (image != this) {
            // Close the allocated image if we have created it
            image.close();
        }
        return container;
    }

    /**
     * Replaces non-transparent pixels with new color.
     *
     * @param newColorArgb New color's ARGB-32 representation.
     */
    public void replaceNonTransparentColors(int newColorArgb) {
        verifyNotDisposed();

        // create needed filter object
        NonTransparentColorReplacer converter = new NonTransparentColorReplacer(newColorArgb, this, false);
        DecodeScheduler.schedule(this.getBounds(), converter, this);
    }

    /**
     * Sets data loader for the image. For internal use.
     *
     * @param pixelLoader Pixel loader.
     */
    public void setPixelLoaderChecked(IRasterImageArgb32PixelLoader pixelLoader) {
        // A factory is resolved against this image first, so the bound loader is always tied to
        // this instance.
        if (pixelLoader instanceof LoaderFactory) {
            pixelLoader = ((LoaderFactory) pixelLoader).create(this);
        }

        this.setPixelLoader(pixelLoader);
    }

    /**
     * Determines whether the given operation uses recursion.
     *
     * @param operation Operation code.
     */
    @Override
    protected boolean doUseRecursion(int operation) {
        // Operation 3 is the filter operation. Operation 5, used for pixel saving, is left to the
        // base class.
        if (operation == 3) {
            return true;
        }
        return super.doUseRecursion(operation);
    }

    /**
     * Updates metadata of the image before it is being saved.
     */
    protected void updateMetadata() {
        // Nothing happens unless an XMP update was requested through setUpdateXmpData.
        if (!updateXmpData) {
            // XMP update is not requested
            return;
        }

        try {
            // get XMP metadata of the image
            XmpPacketWrapper xmp = this.getXmpData();
            // A missing packet is built from scratch with a header, a trailer and an empty meta
            // element.
            if (xmp == null) {
                // XMP metadata is null, so create new one
                XmpHeaderPi xmpHeader = new XmpHeaderPi(DateFormatter.generate().toString());
                XmpTrailerPi xmpTrailer = new XmpTrailerPi(true);
                XmpMeta xmpmeta = new XmpMeta();
                xmp = new XmpPacketWrapper(xmpHeader, xmpTrailer, xmpmeta);
            }

            // get basic package from XMP metadata
            XmpBasicPackage basePackage = null;
            // Only the first basic package found is updated. A new one is added only when none
            // exists.
            for (XmpPackage xmpPack : xmp.getPackages()) {
                basePackage = TypeUtils.asType(xmpPack, XmpBasicPackage.class);
                if (basePackage != null) {
                    break;
                }
            }

            // check if basic package exists or not
            if (basePackage == null) {
                // basic package doesn't exist, so create a new one
                basePackage = new XmpBasicPackage();

                // add basic package to XMP metadata
                xmp.addPackage(basePackage);
            }

            // update date in metadata
            basePackage.setModifyDate(Clock.now());

            // set metadata to image
            this.setXmpData(xmp);
        } catch (RuntimeException ex) {
            DiagnosticLog.debug(StringUtils.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ",
                    ex.toString()}));
        }
    }

    /**
     * Performs actual saving of pixels, must be implemented in descendants.
     *
     * @param rect      Desired area.
     * @param argbPixels Pixels.
     */
    protected abstract void savePixelsInternal(Rectangle rect, int[] argbPixels);

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The tracking saver is unregistered here too, so the registry does not outlive the image.
        ImageResourceManager.release(this);
        PixelSaverRegistry.unregister(pixelSaver);
        releaseLoaders();
    }

    /**
     * Both constructors call this. loaderHolder must exist before any pixel access, because
     * getPixelLoader dereferences it.
     */
    private void initLoaders() {
        this.loaderHolder = new LoaderHolder(this);
        this.useRawData = true;

        // Choose pixel saver.
        if (SaveTrackingPolicy.isRequired(this)) {
            this.pixelSaver = new TrackingPixelSaver();
            PixelSaverRegistry.register(this.pixelSaver, this);
        } else {
            this.pixelSaver = new DirectPixelSaver();
        }
    }

    private void releaseLoaders() {
        // unsubscribe pixel loader if exist
        if (this.loaderHolder.getLoader() != null) {
            // The loader is unbound before the base class releases its resources.
            clearPixelLoader();
        }

        super.releaseManagedResources();
    }

    /**
     * Java arrays are indexed by int. Example: 50000 x 50000 = 2.5e9 pixels, which exceeds
     * Integer.MAX_VALUE and is rejected.
     */
    private static void checkRectangleSize(Rectangle desiredRectangle) {
        // check if area size is too large for being load to auto-allocated buffer
        if (((long) desiredRectangle.getWidth() * (long) desiredRectangle.getHeight()) > (long) Integer.MAX_VALUE) {
            // rectangle is too large, so throw an exception
            throw new ImageException("Too large rectangle! So large array does not support by Java!");
        }
    }

    private void clearPixelLoader() {
        LoaderBinder.bind(this.loaderHolder, null);
    }

    private void loadPartialArgb32Internal(Rectangle desiredRectangle, IPartialArgb32PixelLoader partialArgb32PixelLoader) {
        verifyNotDisposed();

        // check if given rectangle is out of image bounds, so get rectangle intersection with image bounds
        Rectangle desiredRectangleFixed = this.getFitRectangle(desiredRectangle);
        this.getPixelLoader().loadArgb32(desiredRectangleFixed, partialArgb32PixelLoader);
    }

    private void savePixelsSynchronized(Rectangle desiredRectangle, int[] pixels) {
        synchronized (this.textLayout) {
            // Operation code 5 selects the recursion mode for pixel saving.
            boolean useRecursion = this.doUseRecursion(5);
            try {
                beginUpdate(useRecursion);

                // Disposal is checked inside the lock, so a close between the call and the lock is
                // caught. The image is marked modified before the write begins.
                verifyNotDisposed();
                setModified(true);
                pixelSaver.save(this, desiredRectangle, pixels);
            }
            finally {
                endUpdate(useRecursion);
            }
        }
    }

    private static class ArgbPixelLoaderAdapter implements IPartialArgb32PixelLoader {
        private final IPartialPixelLoader pixelLoader;

        ArgbPixelLoaderAdapter(IPartialPixelLoader pixelLoader) {
            this.pixelLoader = pixelLoader;
        }

        @Override
        public void process(Rectangle imageRectangle, int[] pixels, Point loadedLocation, Point loadedSize) {
            pixelLoader.process(imageRectangle, ColorArrayConverter.toColors(pixels), loadedLocation, loadedSize);
        }
    }

    private static class DefaultRawDataSource implements PixelSource {
        private final IPartialRawDataLoader rawDataLoader;
        private final RasterImage image;
        private final RawDataSettings settings;

        DefaultRawDataSource(RasterImage image, IPartialRawDataLoader rawDataLoader, RawDataSettings settings) {
            this.image = image;
            this.rawDataLoader = rawDataLoader;
            this.settings = settings;
        }

        @Override
        public final MemoryScope getMemoryScope() {
            return this.image.getBufferSettings();
        }

        @Override
        public final void setMemoryScope(MemoryScope memoryScope) {
            throw new NotSupportedException();
        }

        @Override
        public void processRectangle(Rectangle rectangle) {
            byte[] rawData = this.image.getDefaultRawData(rectangle, this.settings);
            // The last argument is the rectangle's right/bottom corner, not its width and height.
            this.rawDataLoader.process(rectangle, rawData, rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long getRectangleSize(Rectangle rectangle) {
            return getLineSize(rectangle) * rectangle.getHeight();
        }

        @Override
        public final long getLineSize(Rectangle rectangle) {
            // This uses the same line-size rule as getDefaultRawData(Rectangle, RawDataSettings).
            // The two must stay in step so the reported size matches the array that is actually
            // allocated.
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            long arrayLineSize;
            if (left == 0 && right == this.image.getWidth()) {
                arrayLineSize = this.settings.getLineSize();
            } else {
                int bitsPerPixel = this.settings.getPixelDataFormat().getBitsPerPixel();
                int byteOffset = (bitsPerPixel * left) / 8;
                long sizeToFill = (bitsPerPixel * right + 7) / 8 - byteOffset;
                arrayLineSize = sizeToFill;
            }

            return arrayLineSize;
        }

        @Override
        public final long getBytesPerPixel() {
            return 4;
        }
    }

    private static class DefaultArgb32Source implements PixelSource {
        private final IPartialArgb32PixelLoader pixelLoader;
        private final RasterImage image;

        DefaultArgb32Source(RasterImage image, IPartialArgb32PixelLoader pixelLoader) {
            this.image = image;
            this.pixelLoader = pixelLoader;
        }

        @Override
        public final MemoryScope getMemoryScope() {
            return this.image.getBufferSettings();
        }

        @Override
        public final void setMemoryScope(MemoryScope memoryScope) {
            throw new NotSupportedException();
        }

        @Override
        public void processRectangle(Rectangle rectangle) {
            int[] rawData = this.image.getDefaultArgb32Pixels(rectangle);
            // As in the raw source, the last argument is the right/bottom corner of the rectangle.
            pixelLoader.process(rectangle, rawData, rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long getRectangleSize(Rectangle rectangle) {
            return getLineSize(rectangle) * rectangle.getHeight();
        }

        @Override
        public final long getLineSize(Rectangle rectangle) {
            // Four bytes per ARGB pixel, so a rectangle 10 pixels wide needs 40 bytes per line.
            return getBytesPerPixel() * rectangle.getWidth();
        }

        @Override
        public final long getBytesPerPixel() {
            return 4;
        }
    }

    private static class DefaultPixelLoader implements IRasterImageArgb32PixelLoader {
        private final RasterImage image;

        public DefaultPixelLoader(RasterImage image) {
            this.image = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings getRawDataSettings() {
            RawDataSettings rawDataSettings = new RawDataSettings();
            rawDataSettings.setPixelDataFormat(PixelDataFormat.getRgb32Bpp());
            // The default layout is 32 bpp with no padding, so the line size is width * 4.
            rawDataSettings.setLineSize(image.getWidth() * 4);
            return rawDataSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle rectangle, IPartialArgb32PixelLoader partialArgb32PixelLoader) {
            this.image.getDefaultPixels(rectangle, partialArgb32PixelLoader);
        }

        @Override
        public void loadRawData(Rectangle rawRectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader dataLoader) {
            this.image.getDefaultRawData(rawRectangle, dataLoader, rawDataSettings);
        }
    }

    private static class TrackingPixelSaver extends PixelSaver {
        @Override
        public void save(RasterImage image, Rectangle bounds, int[] pixels) {
            // The change is registered and tracked, together with the palette when one is used,
            // before the pixels are actually written.
            SaveState state = ImageResourceManager.registerChange(image, bounds, pixels, image.hashCode() ^ ImageResourceManager.TOKEN.hashCode());
            PixelSaverRegistry.getTracker(this).track(image, bounds, pixels, image.getPaletteWhenUsed(), state);
            image.savePixelsInternal(bounds, pixels);
        }
    }

    private static class DirectPixelSaver extends PixelSaver {
        @Override
        public void save(RasterImage image, Rectangle bounds, int[] pixels) {
            // Writes go straight to the subclass with no tracking.
            image.savePixelsInternal(bounds, pixels);
        }
    }
}
