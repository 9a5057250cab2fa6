package com.belvovio.parser.internal.c.a.p.internal.image;

import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.deskew.HoughSkewDetector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.BitmapFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.FilterProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.PixelTransfer;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.opacity.OpacityCalculator;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.xmp.XmpConstants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.DisposableHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.cache.PixelCacheEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.XmpDocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Argb32Buffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Argb64Buffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachedSaverPolicy;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorReplacer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.DataLoaderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LoaderBinder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LoaderHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.NonTransparentReplacer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelCacheManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelSaveStrategy;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PremultiplyFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RasterSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RawDataLoader;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.conversion.ImageConverter;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.errors.ColorConverterException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.errors.ImageArgumentException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.filters.ImageFilter;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.stages.ProcessingStage;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.palettes.PaletteAdjuster;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.xmpschemas.XmpMetadata;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpBooleanOption;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpElement;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpPacketName;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpPacketOptions;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

/**
 * Provides common methods for images composed of pixels, which can be loaded,
 * modified and saved.
 */
public abstract class RasterImage4 extends Image2 implements RasterSource, DataLoader {
    protected JpegQuantTable xmpData;

    private LoaderHolder loaderHolder;
    private boolean updateXmpData = false; //Attribute specifies whether to update metadata
    private IndexedColorConverter rawIndexedColorConverter;
    private CustomColorConverter rawCustomColorConverter;
    private int rawFallbackIndex;
    private boolean premultiplyComponents = false;
    private boolean useRawData = true;
    private PixelSaveStrategy pixelSaver;
    private final Color2 transparentColorCache = Color2.getEmpty();

    /**
     * Initializes a new instance of the RasterImage class.
     */
    protected RasterImage4() {
        initialize();
    }

    /**
     * Initializes a new instance of the RasterImage class.
     *
     * @param palette Palette of image.
     */
    protected RasterImage4(final Palette palette) {
        super(palette);
        initialize();
    }

    /**
     * Gets a value indicating whether the color components of the image should
     * be premultiplied by alpha channel.
     *
     * @return the value indicating whether the color components of the image should
     * be premultiplied by alpha channel.
     */

    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    /**
     * Sets a value indicating whether the color components of the image should
     * be premultiplied by alpha channel.
     *
     * @param value the value indicating whether the color components of the image should
     *              be premultiplied by alpha channel.
     */
    public void setPremultiplyComponents(boolean value) {
        this.premultiplyComponents = value;
    }

    /**
     * Gets a valule indicating whether a raw data format should be used.
     *
     * @return The use raw data.
     */

    public boolean getUseRawData() {
        return this.useRawData;
    }

    /**
     * Sets a valule indicating whether a raw data format should be used.
     *
     * @param value {@code True} if use raw data.
     */

    public void setUseRawData(boolean value) {
        this.useRawData = value;
    }


    /**
     * Gets a value indicating whether the image metadata should be updated automatically.
     *
     * @return display metadata should be updated automatically,
     */
    public boolean getUpdateXmpData() {
        return this.updateXmpData;
    }

    /**
     * Sets a value indicating whether the image metadata should be updated automatically.
     *
     * @param value display metadata should be updated automatically,
     */
    public void setUpdateXmpData(boolean value) {
        this.updateXmpData = value;
    }


    /**
     * Returns {@code JpegQuantTable} object.
     *
     * @return the metadata container for this image
     */

    public JpegQuantTable getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * Sets {@code JpegQuantTable} object.
     *
     * @param value Value of {@code JpegQuantTable} object.
     */
    public void setXmpData(final JpegQuantTable value) {
        throw new NotImplementedException();
    }

    /**
     * Specifies custom indexed color converter for raw data
     *
     * @return Raw indexed color converter
     */
    public IndexedColorConverter getRawIndexedColorConverter() {
        return this.rawIndexedColorConverter;
    }

    /**
     * Specifies custom indexed color converter for raw data
     *
     * @param value Raw indexed color converter
     */
    public void setRawIndexedColorConverter(final IndexedColorConverter value) {
        this.rawIndexedColorConverter = value;
    }

    /**
     * Specifies custom color converter for raw data
     *
     * @return Raw custom color converter
     */

    public CustomColorConverter getRawCustomColorConverter() {
        return this.rawCustomColorConverter;
    }

    /**
     * Specifies custom color converter for raw data
     *
     * @param value Raw custom color converter
     */

    public void setRawCustomColorConverter(CustomColorConverter value) {
        this.rawCustomColorConverter = value;
    }


    /**
     * Gets an adjustment value for near black color.
     *
     * @return The adjustment value for near black color
     */

    public int getRawFallbackIndex() {
        return this.rawFallbackIndex;
    }


    /**
     * Specifies adjustment value for near black color
     *
     * @param value Adjustment value
     */

    public void setRawFallbackIndex(int value) {
        this.rawFallbackIndex = value;
    }


    @Override
    public RawDataSettings2 getRawDataSettings() {
        // The loader's settings object is overwritten with this image's raw converters and
        // fallback index on every call, so values set on the image always win over the loader's
        // own.
        RawDataSettings2 rawSettings = resolveDataLoader().getRawDataSettings();
        rawSettings.setIndexedColorConverter(this.rawIndexedColorConverter);
        rawSettings.setFallbackIndex(this.rawFallbackIndex);
        rawSettings.setCustomColorConverter(this.rawCustomColorConverter);
        return rawSettings;
    }

    @Override
    public boolean isUsePalette() {
        return getRawDataFormat().isIndexed();
    }

    /**
     * Resolve any palette depending on raw data format
     *
     * @return Palette instance or {@code null} if this is not indexed image
     */
    public final Palette getUsablePalette() {
        // A palette is exposed only for indexed raw formats, even when the image holds one.
        return isUsePalette() ? getPalette() : null;
    }

    /**
     * Specifies custom pixel data format for raw data
     */

    public PixelDataFormat2 getRawDataFormat() {
        return PixelDataFormat2.getRgbIndexed1Bpp();
    }

    /**
     * Specifies custom line size for raw data
     */

    public int getRawLineSize() {
        return 0;
    }

    /**
     * Indicates whether supports or no raw data mode.
     *
     * @return whether raw data is available
     */
    @Override
    public boolean isRawDataAvailable() {
        this.verifyNotDisposed();
        return this.resolveDataLoader().isRawDataAvailable();
    }

    /**
     * Gets horizontal resolution in dots per inch.
     *
     * @return the horizontal resolution.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    /**
     * Sets horizontal resolution in dots per inch.
     *
     * @param value the horizontal resolution.
     */
    public void setHorizontalResolution(final double value) {
        // Nothing to do in base implementation
    }


    /**
     * Gets vertical resolution in dots per inch.
     *
     * @return the vertical resolution.
     */
    public double getVerticalResolution() {
        return 96L;
    }

    /**
     * Sets vertical resolution in dots per inch.
     *
     * @param value the vertical resolution.
     */
    public void setVerticalResolution(final double value) {
        // Nothing to do in base implementation
    }


    /**
     * Gets a value indicating whether this image has one color entry that
     * represents transparency.
     *
     * @return the value indicating whether this image has one color entry that represents transparency.
     */
    public boolean hasTransparentColor() {
        return false;
    }

    /**
     * Sets a value indicating whether this image has one color entry that
     * represents transparency.
     *
     * @param value the value indicating whether this image has one color entry that
     *              represents transparency.
     */
    public void setTransparentColor(boolean value) {
        // Nothing to do in base implementation
    }

    /**
     * GIets a value indicating whether image contains alpha channel.
     *
     * @return Value indicating whether image contains alpha channel.
     */
    public boolean hasAlpha() {
        return false;
    }


    /**
     * Gets the transparent color of this image. If {@code TransparentColor} is
     * empty it means transparent color is unknown.
     *
     * @return {@link Color2#getEmpty()} in the base implementation.
     */
    public Color2 getTransparentColor() {
        return Color2.getEmpty();
    }


    /**
     * Sets the transparent color of this image.
     *
     * @param value The value which contains transparent color.
     */
    public void setTransparentColor(final Color2 value) {
        // The color is copied into the existing cached instance; the field reference itself never
        // changes.
        value.CloneTo(this.transparentColorCache);
    }


    /**
     * Gets visual opacity coefficient of the image pixels in range 0 to 1.
     * 0 means image is absolutely transparent.
     *
     * @return Image opacity coefficient used for visualization.
     */
    public float getImageOpacity() {
        OpacityCalculator loader = new OpacityCalculator(this);
        ImageProcessor.processRegion(this.getBounds(), loader, this);
        return loader.getOpacity();
    }


    /**
     * Returns the current {@code DataLoader} for the image.
     *
     * @return the current {@code DataLoader} for the object.
     */
    protected DataLoader getDataLoader() {
        return this.resolveDataLoader().getDataLoader();
    }

    /**
     * Sets value of {@code DataLoader}.
     *
     * @param value the DataLoader value which will be set.
     */
    protected void setDataLoader(final DataLoader value) {
        // Null is rejected here. clearLoader is the path that unbinds a loader.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.applyDataLoader(value);

    }


    /**
     * Associates an object with this image.
     *
     * @param value An object.
     */
    @Override
    public void setTag(final Object value) {
        Object realValue = value;
        if (TypeUtils.isInstance(value, ImageSource.class)) {
            realValue = ((ImageSource) value).getSource();
        }

        super.setTag(realValue);

        int type = 0;
        if (realValue != null) {
            type = ImageHeaderReader.readFlagValue(realValue);
        }

        // A flag of 2 selects direct saving and a flag of 1 selects cached saving. Any other
        // value, including 0 for a null tag, keeps the current saver. The old saver is disposed
        // before it is replaced so that its resources are released.
        if (type == 2) {
            DisposableHelper.dispose(this.pixelSaver);
            this.pixelSaver = new DirectPixelSaver();
        } else if (type == 1) {
            DisposableHelper.dispose(this.pixelSaver);
            this.pixelSaver = new CachingPixelSaver();
            // Only the caching saver is attached to this image. The direct saver holds no
            // per-image state.
            DisposableHelper.attach(this.pixelSaver, this);
        }
    }

    /**
     * Tries to get a palette if any or returns null.
     *
     * @return a palette if present or null
     */
    public Palette getPaletteIfAny() {
        return (this.getPalette() != null) ? this.getPalette() : null;
    }

    /**
     * Sets a new palette only if a previous is present. Returns true if new palette was set.
     *
     * @param value The new palette.
     * @return True if value is already present.
     */
    public boolean replacePaletteIfPresent(final Palette value) {
        final boolean result = this.getPalette() != null;
        // The palette is replaced only when one already exists; otherwise nothing changes and
        // false is returned.
        if (result) {
            this.setPalette(value);
        }
        return result;
    }


    private RawDataLoader resolveDataLoader() {
        // A default loader is created lazily on first use, so pixel access works even when no
        // loader was set. That default produces palette-filled or empty pixels.
        if (this.loaderHolder.getLoader() == null) {
            // Create default loader
            this.applyDataLoader(new DefaultDataLoader(this));
        }
        return this.loaderHolder.getLoader();
    }

    private void applyDataLoader(DataLoader value) {
        LoaderBinder.bind(this.loaderHolder, value);
    }


    @Override
    public void exportTo(final DataStream stream, final SaveOptions2 saveOptions2, final Rectangle2 vectorSizeInPixels) {
        this.verifyNotDisposed();
        if (saveOptions2 == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Try to check and set resolution
        if (saveOptions2.getResolutionSettings() == null) {
            double horizontalResolution = this.getHorizontalResolution();
            double verticalResolution = this.getVerticalResolution();
            // A resolution is filled in only when the options carry none and both values are
            // positive. The base class reports 96 x 96.
            if ((horizontalResolution > 0) && (verticalResolution > 0)) {
                saveOptions2.setResolutionSettings(new ResolutionSettings(horizontalResolution, verticalResolution));
            }
        }

        // Resolution defaults are applied before the base export, so the base export sees them.
        super.exportTo(stream, saveOptions2, vectorSizeInPixels);
    }


    /**
     * Returns the last modified date for this image.
     *
     * @param useXmp Is need use Xmp during date loading; if set to <c>false</c> only IFD data will be loaded.
     * @return date of last modification.
     */
    public Date getModifyDate(final boolean useXmp) {
        return DateFormatter.toDate(resolveModifyDate(useXmp));
    }

    /**
     * Resolve modification date for this image.
     *
     * @param useXmp Is need use Xmp during date loading; if set to <c>false</c> only IFD data will be loaded.
     * @return Modification date.
     */
    public DateFormatter resolveModifyDate(final boolean useXmp) {
        String value = StringUtils.EMPTY;
        boolean isIfdDateValid;
        isIfdDateValid = false;
        try {
            try {
                // The IFD date text is tried first. If it fails to parse, only an error is logged,
                // so the method can still fall back to XMP.
                String modifyDateData = this.getModifyDateText();
                if (StringUtils.isNullOrEmpty(modifyDateData) == false) {
                    if (DateStringValidator.isValid(modifyDateData)) {
                        XmpDocumentReader xmpDocumentReader = new XmpDocumentReader(modifyDateData);
                        xmpDocumentReader.load();
                        value = xmpDocumentReader.getRoot().getElement("G");
                        isIfdDateValid = true;
                    }
                }
            } catch (RuntimeException ex) {
                ErrorLogger.logError(StringUtils.concat(new String[]{"Exception on RasterImage.GetModifyDate: ", ex.toString()}));
            }

            // When useXmp is set and the IFD text was valid, that parsed value wins and XMP is
            // never consulted.
            if (useXmp && isIfdDateValid) {
                return DateFormatter.parse(value);
            }

            // The first XMP metadata element that carries a modify date decides the result. A
            // typed date value is preferred, and a plain string value is parsed as a fallback.
            JpegQuantTable xmp = useXmp ? this.getXmpData() : null;
            if (xmp != null) {
                for (XmpElement item : xmp.getElements()) {
                    XmpMetadata xmpMetadata = TypeUtils.tryCast(item, XmpMetadata.class);
                    if (xmpMetadata != null && xmpMetadata.hasProperty(XmpConstants.MODIFY_DATE)) {
                        try {
                            return TypeUtils.cast(xmpMetadata.getProperty(XmpConstants.MODIFY_DATE), DateFormatter.class).getValue();
                        } catch (ClassCastException e) {
                            return DateFormatter.parse((String) xmpMetadata.getProperty(XmpConstants.MODIFY_DATE));
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw new ColorConverterException("Couldn't get the last modified date for the image", ex);
        }

        // This is reached when useXmp is false or no XMP date was found; a valid IFD value is
        // still returned here.
        if (!StringUtils.isNullOrEmpty(value)) {
            return DateFormatter.parse(value);
        }

        // This throws when neither source yields a date. The method never returns null.
        throw new ColorConverterException("Couldn't get the last modified date for the image");
    }


    /**
     * Apply error diffusion algorithm to image
     *
     * @param palleteSize Pallete size
     * @param mode        Diffusion mode
     */
    public void dither(final int palleteSize, final int mode) {
        this.dither(palleteSize, mode, null);
    }

    /**
     * Apply error diffusion algorithm to image
     *
     * @param palleteSize    Pallete size
     * @param mode           Diffusion mode
     * @param customPalettte Custom pallete
     */

    public abstract void dither(final int palleteSize, final int mode, final Palette customPalettte);


    /**
     * Gets the pixel colors of the default implementation using a pixel loader.
     *
     * @param area        area to load
     * @param pixelLoader receiver of the loaded pixels
     */

    public void getDefaultPixels(final Rectangle2 area, final PixelProcessor2 pixelLoader) {
        ChunkLoader loader = new Argb32ChunkLoader(this, pixelLoader);
        ImageProcessor.processRegion(area, loader, this);
    }

    /**
     * Gets pixels in internal default raw data format using a raw data loader.
     * This method extracts default ARGB32 pixels from image and converts it to a defined raw data format.
     *
     * @param area            area to load
     * @param rawDataLoader   receiver of the loaded raw data
     * @param rawDataSettings Result raw data settings
     */

    public void getDefaultRawData(final Rectangle2 area, final ByteRowSink rawDataLoader, final RawDataSettings2 rawDataSettings) {
        ChunkLoader loader = new RawDataChunkLoader(this, rawDataLoader, rawDataSettings);
        ImageProcessor.processRegion(area, loader, this);
    }

    /**
     * Fill internal pixels buffer with default color.
     * This method fills pixel buffer with the first palette entry for indexed images and {@link Color2#getEmpty()} for others.
     */

    public int[] getDefaultArgb32Pixels(final Rectangle2 area) {
        // Without a palette, every pixel starts as the empty color's ARGB value.
        int color = Color2.getEmpty().toArgb();
        if (getPalette() != null) {
            // initialize pixels with 0th palette entry to avoid palette array bounds 
            // if (requested pixel index greater then number of color in palette)
            color = getPalette().getArgb32Color(0);
        }

        int[] pixels;
        try {
            // Width is widened to long before multiplying, so the pixel count is formed in 64 bits
            // before it becomes the int array length.
            int pixelscount = (int) (((long) area.getWidth()) * area.getHeight());
            pixels = new int[pixelscount];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }

        // Every pixel gets the same default color, so the result is uniform across the area.
        Arrays.fill(pixels, color);

        return pixels;
    }

    /**
     * Fill internal pixels buffer with default zero values.
     *
     * @param rawDataSettings Result raw data settings
     */

    public byte[] getDefaultRawData(final Rectangle2 area, final RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineSize;
        int x1 = area.getLeft();
        int x2 = area.getRight();

        // Calculate line size of requested area
        if ((x1 == 0) && (x2 == this.getWidth())) {
            lineSize = rawDataSettings.getLineSize();
        } else {
            int pixelSize = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
            // Partial rows are sized from bit offsets so that sub-byte formats are counted
            // correctly. For example, at 4 bits per pixel with x1 = 3 and x2 = 10, the row ends at
            // (40 + 7) / 8 = 5 bytes and starts in byte 12 / 8 = 1, so it spans 4 bytes. The start
            // byte is rounded down and the end byte is rounded up, so a partly covered byte at
            // either edge is included.
            lineSize = (((pixelSize * x2) + 7) / 8) - ((pixelSize * x1) / 8);
        }

        long totalSize = lineSize * area.getHeight();
        byte[] pixels;
        try {
            pixels = new byte[(int) totalSize];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }

        return pixels;
    }

    /**
     * Gets the color of the pixel with the specified x and y coordinates in ARGB32 format.
     *
     * @param x pos_x x unit to the right of the origin.
     * @param y pos_y y unit below the origin.
     * @return the pixel color with the specified x and y coordinates.
     */

    public int getArgb32Pixel(int x, int y) {
        this.verifyNotDisposed();

        Rectangle2 area = new Rectangle2(x, y, 1, 1);
        Argb32Buffer pixelGetter = new Argb32Buffer(area);
        this.loadPartialPixelsInternal(area, pixelGetter);

        int[] pix = pixelGetter.getData();
        // A null or empty result means no pixel was produced, and this is reported as an error
        // rather than returning a default color.
        if (pix == null || pix.length == 0) {
            throw new ColorConverterException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        // The area is 1 x 1, so the only element is the requested pixel.
        return pix[0];
    }

    /**
     * Gets the color of the pixel with the specified x and y coordinates.
     *
     * @param x pos_x x unit to the right of the origin.
     * @param y pos_y y unit below the origin.
     * @return the pixel color with the specified x and y coordinates.
     */

    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(this.getArgb32Pixel(x, y));
    }


    /**
     * Sets the color of the pixel with the specified x and y coordinates.
     *
     * @param x     pos_x x unit to the right of the origin.
     * @param y     pos_y y unit below the origin.
     * @param color The color of pixel to set.
     */

    public void setArgb32Pixel(int x, int y, int color) {
        // A single pixel goes through the same locked save path as a region, as a 1 x 1 rectangle.
        this.savePixelsRegion(new Rectangle2(x, y, 1, 1), new int[]{color});
    }

    /**
     * Sets the color of the pixel with the specified x and y coordinates.
     *
     * @param x     pos_x x unit to the right of the origin.
     * @param y     pos_y y unit below the origin.
     * @param color The color of pixel to set.
     */

    public void setPixel(int x, int y, Color2 color) {
        this.savePixelsRegion(new Rectangle2(x, y, 1, 1), new int[]{color.toArgb()});
    }

    /**
     * Gets colors of the pixels in the scan line specified by y coordinate.
     *
     * @param y pos_y y unit below the origin.
     * @return an array of colors which contains pixel color.
     */

    public Color2[] readScanLine(final int y) {
        return ColorArrayConverter.toColors(this.readArgb32ScanLine(y));
    }


    /**
     * Gets colors of the pixels in the scan line specified by y coordinate
     * in ARGB32 format.
     *
     * @param y pos_y y unit below the origin.
     * @return pixel colors of the scan line in ARGB32 format.
     */

    public int[] readArgb32ScanLine(final int y) {
        this.verifyNotDisposed();

        // The row is read across the full width starting at x = 0, one pixel high.
        Rectangle2 area = new Rectangle2(0, y, this.getWidth(), 1);
        Argb32Buffer pixelGetter = new Argb32Buffer(area);
        this.loadPartialPixelsInternal(area, pixelGetter);

        return pixelGetter.getData();
    }

    /**
     * Sets colors of the pixels in the scan line specified by y coordinate.
     *
     * @param y     pos_y y unit below the origin.
     * @param color Color of pixel which will be set.
     */

    public void writeScanLine(final int y, final Color2[] color) {
        this.writeArgb32ScanLine(y, ColorArrayConverter.toArgb32(color));
    }

    /**
     * Sets colors of the pixels in ARGB32 format in the scan line specified
     * by y coordinate.
     *
     * @param y     pos_y y unit below the origin.
     * @param color Color of pixel which will be set in ARGB32 format.
     */

    public void writeArgb32ScanLine(final int y, final int[] color) {
        this.verifyNotDisposed();
        // The row always spans the full image width starting at x = 0.
        this.savePixelsRegion(new Rectangle2(0, y, this.getWidth(), 1), color);
    }

    /**
     * Loads pixels of the area and passes them to a pixel loader,
     * premultiplied by alpha if required.
     *
     * @param area        area to load
     * @param pixelLoader receiver of the loaded pixels
     */
    @Override
    public void loadPartialArgb32Pixels(final Rectangle2 area, final PixelProcessor2 pixelLoader) {
        this.verifyNotDisposed();
        // When premultiplication is on, the receiver is wrapped so that it gets
        // alpha-premultiplied components. Otherwise it gets the stored ARGB values unchanged.
        this.loadPartialPixelsInternal(area, getPremultiplyComponents() ? new PremultiplyFilter(pixelLoader) : pixelLoader);
    }

    /**
     * Loads pixels of the area and passes them to a pixel loader as colors,
     * premultiplied by alpha if required.
     *
     * @param area        area to load
     * @param pixelLoader receiver of the loaded pixels
     */
    public void loadPartialPixels(final Rectangle2 area, final PixelProcessor pixelLoader) {
        this.verifyNotDisposed();
        ArgbPixelLoaderAdapter loader = new ArgbPixelLoaderAdapter(pixelLoader);
        this.loadPartialPixelsInternal(area, getPremultiplyComponents() ? new PremultiplyFilter(loader) : loader);
    }


    /**
     * Gets pixels from this image loaded in required area in ARGB32 format.
     */

    public int[] loadArgb32Pixels(final Rectangle2 area) {
        this.verifyNotDisposed();
        checkRectangleSize(area);

        Argb32Buffer pixelGetter = this.createArgbCollector(area);
        this.loadPartialPixelsInternal(area, getPremultiplyComponents() ? new PremultiplyFilter(pixelGetter) : pixelGetter);
        return pixelGetter.getData();
    }

    /**
     * Gets pixels from this image loaded in required area in ARGB64 format.
     */

    public long[] loadArgb64Pixels(final Rectangle2 area) {
        this.verifyNotDisposed();
        checkRectangleSize(area);

        Argb64Buffer pixelGetter = new Argb64Buffer(area);
        // This ARGB64 path never wraps the receiver in the premultiply filter.
        this.loadPartialPixelsInternal(area, pixelGetter);
        return pixelGetter.getData();
    }

    /**
     * Gets colors of pixels loaded in required area in this image.
     *
     * @return array of all pixels which was loaded in required area in this image.
     */

    public Color2[] loadPixels(final Rectangle2 area) {
        checkRectangleSize(area);

        // This delegates to loadArgb32Pixels, so the premultiply setting applies here too.
        return ColorArrayConverter.toColors(loadArgb32Pixels(area));
    }


    /**
     * Gets colors of pixels loaded in required area in this image.
     *
     * @param area Area of image to load pixels
     * @return array of all pixels which was loaded in required area in this image.
     */
    @Deprecated
    public CmykColor[] loadCmykPixels(final Rectangle2 area) {
        this.verifyNotDisposed();
        checkRectangleSize(area);

        Argb32Buffer pixelGetter = new Argb32Buffer(area);
        this.loadPartialPixelsInternal(area, getPremultiplyComponents() ? new PremultiplyFilter(pixelGetter) : pixelGetter);
        int[] rawData = pixelGetter.getData();

        CmykColor[] cmyk = null;
        // A null buffer is returned as null instead of being converted.
        if (rawData != null) {
            cmyk = CmykColor.toCmyk(rawData);
        }

        return cmyk;
    }

    /**
     * Gets colors of pixels loaded in required area in this image.
     *
     * @param area Area of image to load pixels
     * @return Array of all pixels which was loaded in required area in this image in CMYK format.
     */

    public int[] loadCmyk32Pixels(final Rectangle2 area) {
        this.verifyNotDisposed();

        Argb32Buffer pixelGetter = new Argb32Buffer(area);
        this.loadPartialPixelsInternal(area, getPremultiplyComponents() ? new PremultiplyFilter(pixelGetter) : pixelGetter);
        int[] rawData = pixelGetter.getData();

        int[] cmyk = null;
        // A null buffer yields null, matching loadCmykPixels.
        if (rawData != null) {
            cmyk = CmykConverter.toCmyk(rawData);
        }

        return cmyk;
    }

    /**
     * Loads raw data of the area using the current data loader.
     *
     * @param area            area to load
     * @param rawDataSettings raw data settings
     * @param rawDataLoader   receiver of the loaded raw data
     */
    @Override
    public void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ByteRowSink rawDataLoader) {
        this.verifyNotDisposed();
        // An empty or negative-size area is rejected before any size check or loader call.
        if (area.getWidth() <= 0 || area.getHeight() <= 0) {
            throw new ArgumentException("The rectangle is empty or width and height is negative. Cannot proceed.");
        }

        checkRectangleSize(area);

        RawDataLoader loader = this.resolveDataLoader();
        loader.loadRawData(area, rawDataSettings, rawDataLoader);
    }

    /**
     * Loads raw data of the part of the area inside the document bounds
     * using the current data loader.
     *
     * @param area            area to load
     * @param documentBounds  document bounds
     * @param rawDataSettings raw data settings
     * @param rawDataLoader   receiver of the loaded raw data
     */

    public void loadRawData(Rectangle2 area, Rectangle2 documentBounds, RawDataSettings2 rawDataSettings, ByteRowSink rawDataLoader) {
        this.verifyNotDisposed();

        Rectangle2 fit = Rectangle2.intersect(area, documentBounds);
        // Only the overlap with the document bounds is loaded. An area that lies wholly outside
        // those bounds is an error.
        if (fit.getWidth() <= 0 || fit.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        // The size check uses the requested area, not the clipped one, so an oversized request
        // fails even when its overlap would be small.
        checkRectangleSize(area);

        RawDataLoader loader = this.resolveDataLoader();
        loader.loadRawData(fit, rawDataSettings, rawDataLoader);
    }


    /**
     * Saves raw data of the area.
     *
     * @param rawDataLoader   raw data
     * @param offset          offset in the raw data
     * @param area            area to save
     * @param rawDataSettings raw data settings
     */

    public void saveRawData(final byte[] rawDataLoader, final int offset,
                            final Rectangle2 area, final RawDataSettings2 rawDataSettings) {
        throw new NotImplementedException();
    }


    /**
     * Saves pixels in all loaded area in ARGB32 format.
     *
     * @param area   Area of image to save pixels
     * @param pixels ARGB32 colors array which will save in loaded parts of image.
     */
    @Override
    public void saveArgb32Pixels(final Rectangle2 area, final int[] pixels) {
        this.savePixelsRegion(area, pixels);
    }


    /**
     * Saves pixels in all loaded parts in this image.
     *
     * @param area   Area of image to save pixels
     * @param pixels Colors array which will save in loaded parts of image.
     */

    public void savePixels(final Rectangle2 area, final Color2[] pixels) {
        this.savePixelsRegion(area, ColorArrayConverter.toArgb32(pixels));
    }

    /**
     * Convert current image to a BufferedImage
     *
     * @return BufferedImage instance
     */
    public BufferedImage toBitmap() {
        return ImageConverter.toBufferedImage(this);
    }

    /**
     * Convert current image to internal pixel buffer
     *
     * @return Bitmap instance
     */
    public Bitmap2 toImageBuffer() {
        Bitmap2 bitmap = new Bitmap2(getWidth(), getHeight());
        // Pixels are loaded for the full bounds through loadArgb32Pixels, so the premultiply
        // setting applies to the bitmap.
        PixelTransfer.writePixels(bitmap, loadArgb32Pixels(getBounds()), getBounds(), getPalette());
        return bitmap;
    }

    /**
     * Saves pixels in all loaded parts in this image.
     *
     * @param area   Area of image to save pixels
     * @param pixels CMYK colors array which will save in loaded parts of image.
     */
    @Deprecated
    public void saveCmykPixels(final Rectangle2 area, final CmykColor[] pixels) {
        this.saveArgb32Pixels(area, CmykColor.toArgb32(pixels));
    }

    /**
     * Saves pixels in all loaded parts in this image.
     *
     * @param area  Area of image to save pixels
     * @param pixels CMYK colors array which will save in loaded parts of image.
     */

    public void saveCmyk32Pixels(final Rectangle2 area, final int[] pixels) {
        this.saveArgb32Pixels(area, CmykConverter.toArgb32(pixels));
    }

    /**
     * Changes resolution of the image without resizing
     *
     * @param horizontalResolution The horizontal resolution.
     * @param verticalResolution   The vertical resolution.
     */

    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Do nothing by default
    }


    /**
     * Sets color palette.
     *
     * @param palette    A palette
     * @param autoAdjust whether the existing pixels are kept by saving them back after the change
     */
    @Override
    public void setPalette(final Palette palette, boolean autoAdjust) {
        if (autoAdjust) {
            synchronized (this.syncRoot) {
                // Pixels are read as ARGB before the palette changes and written back afterwards,
                // so each pixel is re-quantised to the new palette rather than keeping old
                // indices. This whole sequence runs under syncRoot so that no other write can slip
                // in between the load and the save.
                try {
                    // The recursion guard is entered unconditionally here because the nested load
                    // and save calls re-enter this image.
                    this.enterRecursion(true);

                    // Read source image pixels and save them back after changing of palette
                    Rectangle2 area = this.getBounds();
                    int[] data = this.loadArgb32Pixels(area);
                    this.setPalette(palette);
                    this.saveArgb32Pixels(area, data);
                } finally {
                    // The guard is released in finally, so a failed load or save does not leave
                    // the image marked as in recursion.
                    this.exitRecursion(true);
                }
            }
        } else {
            this.setPalette(palette);
        }
    }


    /**
     * Resizes the image to the specified size.
     *
     * @param width        New image width
     * @param height       New image height
     * @param resizeOption An option to set up your advanced resize properties or
     *                     leave it by default
     */
    @Override
    public void resize(int width, int height, int resizeOption) {
        throw new NotImplementedException();
    }


    /**
     * Resizes the image to the specified size.
     *
     * @param width        New image width
     * @param height       New image height
     * @param resampleMode An option to set up your advanced resize properties or
     *                     leave it by default
     */
    @Override
    public void resize(int width, int height, ResampleMode resampleMode) {
        throw new NotImplementedException();
    }

    /**
     * Crops the image to the specified new size. Can be used only for opened
     * application.
     *
     * @param cropArea The croping area to specify the advanced properties
     */

    public void crop(final Rectangle2 cropArea) {
        throw new NotImplementedException();
    }

    /**
     * Binarize image using fixed threshold.
     *
     * @param threshold Binarization threshold 0..255
     */

    public void binarizeFixed(final byte threshold) {
        throw new NotImplementedException();
    }

    /**
     * Binarize image using Otsu method
     */

    public void binarizeOtsu() {
        throw new NotImplementedException();
    }

    /**
     * Binarize image using Bradley method
     *
     * @param brightness Threshold value (0.1 - 0.9)
     */

    public void binarizeBradley(final double brightness) {
        // A window size of -1 is passed as the default.
        this.binarizeBradley(brightness, -1);
    }

    /**
     * Binarize image using Bradley method
     *
     * @param brightness Threshold value
     * @param windowSize Bradley method window size
     */

    public void binarizeBradley(final double brightness, final int windowSize) {
        throw new NotImplementedException();
    }

    /**
     * Convert image to grayscale
     */

    public void grayscale() {
        throw new NotImplementedException();
    }

    /**
     * Adjust brightness
     *
     * @param brightness brightness value
     */

    public void adjustBrightness(int brightness) {
        throw new NotImplementedException();
    }

    /**
     * Adjust contrast of image
     *
     * @param contrast contrast value
     */

    public void adjustContrast(float contrast) {
        throw new NotImplementedException();
    }

    /**
     * Adjust gamma of image
     *
     * @param redGamma   Red component gamma
     * @param greenGamma Green component gamma
     * @param blueGamma  Blue component gamma
     */

    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        throw new NotImplementedException();
    }

    /**
     * Adjust gamma of image
     *
     * @param gamma gamma value
     */

    public void adjustGamma(float gamma) {
        throw new NotImplementedException();
    }


    /**
     * Crops the image to the specified new size. Can be used only for opened
     * application.
     *
     * @param left   Area left crop.
     * @param right  Area right crop.
     * @param top    Area top crop.
     * @param bottom Area bottom crop.
     */

    public void crop(int left, int right, int top, int bottom) {
        synchronized (this.syncRoot) {
            // The margins are turned into a rectangle. For example, a width of 100 with left 10
            // and right 5 gives x = 10 and a width of 85.
            this.crop(new Rectangle2(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
        }
    }

    /**
     * Rotates the image
     *
     * @param angle      Rotation angle in Clockwise direction.
     * @param resizeMode Rotate method resize options
     * @param background Background color for rotate method.
     */

    public void rotate(float angle, boolean resizeMode, Color2 background) {
        throw new NotImplementedException();
    }

    /**
     * Rotates the image
     *
     * @param angle Rotation angle in Clockwise direction.
     */

    public void rotate(float angle) {
        // Resizing is enabled and the empty color is used as the background.
        rotate(angle, true, Color2.getEmpty());
    }


    /**
     * Calculates image skew angle
     *
     * @return The skew angle
     */

    public final float getSkewAngle() {
        HoughSkewDetector renderer = new HoughSkewDetector(this);
        try {
            FilterRenderer filter = FilterRenderer.getInstance();
            // The filter is initialised with a key that mixes its own hash with this image's hash
            // before rendering the whole image into the detector.
            filter.initialize(this, filter.hashCode() ^ this.hashCode());
            filter.render(this, this.getBounds(), renderer);

            return (float) renderer.getSkewAngle();
        } finally {
            // The detector is closed even when rendering fails.
            renderer.close();
        }
    }


    /**
     * Normalize image, looks for the image skew angle for rotate back to
     * normal position
     */

    public final void normalizeAngle() {
        // Resizing is enabled and the empty color is used as the background.
        this.normalizeAngle(true, Color2.getEmpty());
    }

    /**
     * Normalize image, looks for the image skew angle for rotate back to
     * normal position.
     *
     * @param resize     Normalize method resize options
     * @param background Background color for normalize method.
     */

    public void normalizeAngle(boolean resize, Color2 background) {
        // Get skew angle, use reversed angle for rotation direction
        float skewAngle = this.getSkewAngle();
        // The detected skew is negated so that the rotation turns the image back toward level.
        this.rotate(-skewAngle, resize, background);
    }


    /**
     * Processes image with filter
     *
     * @param area   Processing area
     * @param filter {@code ImageFilter} implementation
     */
    public void filter(Rectangle2 area, final ImageFilter filter) {

        synchronized (this.syncRoot) {
            // The result is kept in a local so that exitRecursion receives the same flag that
            // enterRecursion did.
            boolean shouldThat = this.doUseRecursion(3);
            try {
                this.enterRecursion(shouldThat);

                // Notify about starting image processing
                ProcessingStateReporter.report(this, 3);
                ProcessingStateReporter.report(this, ProcessingStage.Initialization);

                // If processing area is greater then image bounds fix it
                area = Rectangle2.intersect(area, this.getBounds());
                FilterProcessor renderer = new FilterProcessor(this, area, filter);
                try {
                    FilterExecutor executor = new FilterExecutor(this, renderer);

                    // If processing area is greater then image bounds fix it
                    area = Rectangle2.intersect(area, this.getBounds());

                    // Apply filter to image pixels
                    ProcessingStateReporter.report(this, ProcessingStage.Processing);
                    executor.execute(area);
                } finally {
                    // The processor is disposed even if the filter throws, but the palette is
                    // adjusted only after a successful run.
                    renderer.dispose();
                }

                // Notify about finish image filter applying
                ProcessingStateReporter.report(this, ProcessingStage.Finalization);

                // Adjust palette colors if needed
                if (this.getPalette() != null) {
                    Palette adjustedPalette = PaletteAdjuster.adjustPalette(this, this.getPalette().getEntriesCount());
                    if (adjustedPalette != null) {
                        this.setPalette(adjustedPalette);
                    }
                }
            } finally {
                this.exitRecursion(shouldThat);
            }
        }
    }


    /**
     * Changes color of the pixels with tolerance.
     *
     * @param oldValue  Color to replace
     * @param tolerance Tolerance for threshold color
     * @param newValue  A replaced with
     */

    public void replaceColor(Color2 oldValue, byte tolerance, Color2 newValue) {
        this.replaceColor(oldValue.toArgb(), tolerance, newValue.toArgb());
    }

    /**
     * Changes color of the pixels with tolerance.
     *
     * @param oldColor  Color to replace
     * @param tolerance Tolerance for threshold color
     * @param newColor  A replaced with
     */
    public void replaceColor(int oldColor, byte tolerance, int newColor) {
        this.verifyNotDisposed();
        ColorReplacer loader = new ColorReplacer(oldColor, tolerance, newColor, this, false);
        ImageProcessor.processRegion(this.getBounds(), loader, this);
    }

    /**
     * Replaces all non-transparent pixels with specified color
     *
     * @param color Color to replace
     */

    public void replaceNonTransparentColors(Color2 color) {
        replaceNonTransparentColors(color.toArgb());
    }

    /**
     * Replaces all non-transparent pixels with specified color
     *
     * @param color ARGB-32 color to replace
     */

    public void replaceNonTransparentColors(int color) {
        this.verifyNotDisposed();
        NonTransparentReplacer loader = new NonTransparentReplacer(color, this, false);
        ImageProcessor.processRegion(this.getBounds(), loader, this);
    }


    @Override
    public Group2 createImageData(final SaveOptions2 saveOptions, final int pageIndex, final Rectangle2 vectorSizeInPixels) {
        RasterImage4 sourceImage = this;
        // The full frame is used only when the options ask for it and this image can supply one.
        if ((saveOptions.getFullFrame()) && TypeUtils.isInstance(this, FullFrameSource.class)) {
            sourceImage = ((FullFrameSource)this).getFullFrame();
        }

        Group2 result = BitmapFactory.createBitmap(sourceImage, saveOptions.getVectorRasterizationOptions(), pageIndex, Size2.to_SizeF(vectorSizeInPixels.getSize()));
        // A full frame obtained from FullFrameSource is a separate image and is closed once the
        // bitmap group has been built. This image itself is never closed here.
        if (sourceImage != this) {
            sourceImage.close();
        }
        return result;
    }


    /**
     * Sets the data loader, creating it from a factory if needed.
     */
    public void setDataLoaderSafe(DataLoader loader) {
        // Extract loader from factory if needed
        if (loader instanceof DataLoaderFactory) {
            // A factory is resolved against this image first, so the holder always stores a real
            // loader rather than the factory.
            loader = ((DataLoaderFactory) loader).create(this);
        }

        // Set loader
        this.applyDataLoader(loader);
    }

    @Override
    protected boolean doUseRecursion(int stage) {
        // Stage 3 is the filter stage, and it always takes the recursion guard. Other stages defer
        // to the base image.
        if (stage == 3) {
            return true;
        }
        return super.doUseRecursion(stage);
    }

    protected void updateMetadata() {
        // Nothing happens unless automatic metadata updating has been enabled.
        if (updateXmpData) {
            try {
                // Create metadata structure if none
                JpegQuantTable xmp = this.getXmpData();
                if (xmp == null) {
                    // A new packet gets a freshly generated GUID as its name.
                    xmp = new JpegQuantTable(new XmpPacketName(Guid.newGuid().toString()), new XmpBooleanOption(true), new XmpPacketOptions());
                }

                // Find metadata container
                XmpMetadata meta = null;
                // The first metadata element found is reused. One is added only when the packet
                // has none.
                for (XmpElement item : xmp.getElements()) {
                    meta = TypeUtils.tryCast(item, XmpMetadata.class);
                    if (meta != null) {
                        break;
                    }
                }
                if (meta == null) {
                    meta = new XmpMetadata();
                    xmp.addElement(meta);
                }

                // Make changes
                meta.setProperty(DateFormatter.now());

                // Apply metadata
                this.setXmpData(xmp);
            } catch (RuntimeException ex) {
                // Metadata failures are only logged, so a save that triggers this update does not
                // fail because of metadata.
                ErrorLogger.logError(StringUtils.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
            }
        }
    }

    protected abstract void savePixelsInternal(Rectangle2 area, int[] argb32Pixels);


    @Override
    protected void releaseManagedResources() {
        PixelCacheManager.releaseCache(this);
        DisposableHelper.dispose(pixelSaver);
        // The cache and the saver are released first. The loader is unbound after them, and then
        // the base resources are released.
        this.releaseNativeResources();
    }

    public Argb32Buffer createArgbCollector(Rectangle2 area) {
        return new Argb32Buffer(area);
    }


    private void initialize() {
        // The loader holder must exist before any pixel access, because resolveDataLoader
        // dereferences it.
        this.loaderHolder = new LoaderHolder(this);

        this.useRawData = true;

        // Cache saved pixels only when the caching policy allows it
        if (CachedSaverPolicy.isCachingEnabled(this)) {
            pixelSaver = new CachingPixelSaver();
            DisposableHelper.attach(pixelSaver, this);
        } else {
            pixelSaver = new DirectPixelSaver();
        }
    }


    private void releaseNativeResources() {
        // The loader is unbound only when one is bound.
        if (loaderHolder.getLoader() != null) {
            this.clearLoader();
        }
        super.releaseManagedResources();
    }

    private static void checkRectangleSize(Rectangle2 area) {
        // The product is taken in long so a large width times height is compared before it wraps.
        // For example, 50000 x 50000 = 2500000000 is greater than Integer.MAX_VALUE (2147483647)
        // and is rejected, because a single Java array cannot hold that many elements.
        if (((long) area.getWidth() * area.getHeight()) > Integer.MAX_VALUE) {
            throw new ImageArgumentException("Too large rectangle! So large array does not support by Java!");
        }
    }


    private void clearLoader() {
        LoaderBinder.bind(this.loaderHolder, null);
    }

    private void loadPartialPixelsInternal(final Rectangle2 area, final PixelProcessor2 byteLoader) {
        this.verifyNotDisposed();
        // The area is fitted to the image before loading, so loaders never receive coordinates
        // outside the image.
        Rectangle2 correctedRect = this.getFitRectangle(area);
        RawDataLoader loader = this.resolveDataLoader();
        loader.loadPartialArgb32Pixels(correctedRect, byteLoader);
    }


    private void savePixelsRegion(final Rectangle2 area, final int[] pixels) {
        synchronized (this.syncRoot) {
            // Stage 5 is the pixel-save stage. Whether the guard is taken is left to
            // doUseRecursion.
            boolean shouldThat = this.doUseRecursion(5);
            try {
                this.enterRecursion(shouldThat);
                // Disposal is checked inside the lock and guard, so the check and the save are not
                // split by a concurrent dispose.
                this.verifyNotDisposed();

                // Mark image as dirty
                this.setDirty(true);

                // Optimize multiple pixels setting via Image Caching Subsystem
                pixelSaver.save(this, area, pixels);
            } finally {
                this.exitRecursion(shouldThat);
            }
        }
    }


    private static class Argb32ChunkLoader implements ChunkLoader {
        private final RasterImage4 owner;
        private final PixelProcessor2 processor;

        Argb32ChunkLoader(RasterImage4 image, PixelProcessor2 loader) {
            this.owner = image;
            this.processor = loader;
        }

        @Override
        public final MemoryManager getSettings() {
            return this.owner.getCurrentSettings();
        }

        @Override
        public final void setSettings(MemoryManager value) {
            // The memory settings always come from the owning image and cannot be replaced through
            // a loader.
            throw new NotSupportedException();
        }

        @Override
        public void loadChunk(final Rectangle2 area) {
            // Default pixels are synthesized rather than read, and the whole chunk is passed in
            // one call with its top-left and bottom-right corners.
            int[] argb32 = this.owner.getDefaultArgb32Pixels(area);
            this.processor.process(area, argb32, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getChunkSize(final Rectangle2 area) {
            return this.getLineSize(area) * area.getHeight();
        }

        @Override
        public final long getLineSize(final Rectangle2 area) {
            return this.getElementSize() * area.getWidth();
        }

        @Override
        public final long getElementSize() {
            // One ARGB32 pixel occupies 4 bytes. For example, a 10 x 3 chunk is 4 * 10 * 3 = 120
            // bytes.
            return 4L;
        }
    }


    private static class RawDataChunkLoader implements ChunkLoader {
        private final RasterImage4 owner;
        private final RawDataSettings2 rawSettings;
        private final ByteRowSink rawProcessor;

        RawDataChunkLoader(RasterImage4 image, ByteRowSink loader, RawDataSettings2 rawDataSettings) {
            this.owner = image;
            this.rawProcessor = loader;
            this.rawSettings = rawDataSettings;
        }

        @Override
        public final MemoryManager getSettings() {
            return this.owner.getCurrentSettings();
        }

        @Override
        public final void setSettings(MemoryManager value) {
            // The memory settings are owned by the image, so setting them through the loader is
            // rejected.
            throw new NotSupportedException();
        }

        @Override
        public void loadChunk(Rectangle2 area) {
            byte[] rawData = this.owner.getDefaultRawData(area, this.rawSettings);
            // A zero-filled buffer sized by the raw settings is delivered for the whole chunk.
            this.rawProcessor.process(area, rawData, area.getLocation(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getChunkSize(final Rectangle2 area) {
            return this.getLineSize(area) * area.getHeight();
        }

        @Override
        public final long getLineSize(final Rectangle2 area) {
            long lineSize;
            int x1 = area.getLeft();
            int x2 = area.getRight();

            // Calculate line size of requested area
            if ((x1 == 0) && (x2 == this.owner.getWidth())) {
                lineSize = this.rawSettings.getLineSize();
            } else {
                int pixelSize = this.rawSettings.getPixelDataFormat().getBitsPerPixel();
                // This uses the same bit-offset arithmetic as getDefaultRawData, so the reported
                // chunk size matches the buffer that loadChunk allocates. For example, at 1 bit
                // per pixel with x1 = 5 and x2 = 20, the row spans (20 + 7) / 8 - 5 / 8 = 3 - 0 =
                // 3 bytes.
                lineSize = (((pixelSize * x2) + 7) / 8) - ((pixelSize * x1) / 8);
            }

            return lineSize;
        }

        @Override
        public final long getElementSize() {
            // The element size is fixed at 4 whatever the raw pixel format; the line size above
            // carries the real byte count.
            return 4L;
        }
    }


    private static class ArgbPixelLoaderAdapter implements PixelProcessor2 {
        private final PixelProcessor processor;

        ArgbPixelLoaderAdapter(PixelProcessor loader) {
            this.processor = loader;
        }

        @Override
        public void process(final Rectangle2 area, final int[] pixels, final Point2 p1, final Point2 p2) {
            // Each ARGB batch is converted to colors before it is forwarded, keeping the same area
            // and corners.
            this.processor.process(area, ColorArrayConverter.toColors(pixels), p1, p2);
        }
    }


    private static class DefaultDataLoader implements DataLoader {
        private final RasterImage4 owner;

        public DefaultDataLoader(RasterImage4 image) {
            this.owner = image;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            // Create default RawDataSettings
            RawDataSettings2 rawDataSettings = new RawDataSettings2();
            // The default format is 32 bits per pixel, which matches the 4-byte stride above.
            rawDataSettings.setPixelDataFormat(PixelDataFormat2.getRgb32Bpp());
            // The default stride is 4 bytes per pixel with no padding. For example, a
            // 100-pixel-wide image gives a line size of 400.
            rawDataSettings.setLineSize(this.owner.getWidth() * 4);
            return rawDataSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(final Rectangle2 area, final PixelProcessor2 byteLoader) {
            this.owner.getDefaultPixels(area, byteLoader);
        }

        @Override
        public void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ByteRowSink rawDataLoader) {
            this.owner.getDefaultRawData(area, rawDataLoader, rawDataSettings);
        }
    }


    private static class CachingPixelSaver extends PixelSaveStrategy {
        @Override
        public void save(RasterImage4 image, Rectangle2 area, int[] pixels) {
            // The cache entry is keyed by combining this image's hash with the manager's seed, so
            // entries of different images are kept apart. The cached save runs first, and the
            // concrete subclass then writes the same pixels.
            PixelCacheEntry cacheEntry = PixelCacheManager.createCacheEntry(image, area, pixels, image.hashCode() ^ PixelCacheManager.hashSeed.hashCode());
            DisposableHelper.resolve(this).save(image, area, pixels, image.getUsablePalette(), cacheEntry);
            image.savePixelsInternal(area, pixels);
        }
    }


    private static class DirectPixelSaver extends PixelSaveStrategy {
        @Override
        public void save(RasterImage4 image, Rectangle2 area, int[] pixels) {
            image.savePixelsInternal(area, pixels);
        }
    }

}
