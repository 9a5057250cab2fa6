/*
 * A raster image that keeps all of its PNG state in a single PngRawData held in rawData.
 * Constructors either load a source through ImageSource2 and go through initFromLoader, then
 * initNew, then setRawData, or they build fresh raw data directly. Nearly every getter and setter
 * reads or writes rawData. The palette is kept both in the base class and in the raw data, and the
 * palette overrides keep the two in step. Saving first runs updateMetadata, then builds
 * ImageCreateOptions from the raw data and passes them to PngSaver.
 */
package com.belvovio.parser.internal.png3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.saving.PngSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pngdata.PngRawData;
import com.belvovio.parser.internal.c.a.p.internal.image.PaletteHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.ResolutionSettings;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.l59if.ImageCreateOptions;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;

import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png.PngRasterImage;

import java.io.InputStream;

public class PngImage extends CachedRasterImage implements AsciiString
{

    /**
     * The short constructors default to TRUECOLOR; the width/height one reaches initNew, which
     * rejects non-positive sizes.
     */
    public PngImage(int width, int height) {
        this(width, height, ColorType2.TRUECOLOR);
    }

    public PngImage(String sourceFileName) {
        this(sourceFileName, ColorType2.TRUECOLOR);
    }

    public PngImage(RasterImage4 image) {
        this(image, ColorType2.TRUECOLOR);
    }

    /**
     * Loads the file, then sizes the new image from the loaded image's width and height.
     */
    public PngImage(String sourceFileName, int colorType) {
        if (sourceFileName == null) {
            throw new ArgumentNullException("path");
        }
        ImageSource2 loader = new ImageSource2(sourceFileName);
        // A loaded PNG that is already indexed stays indexed whatever colorType was asked for, so
        // requesting TRUECOLOR on an indexed file still gives INDEXED_COLOR, and initFromLoader
        // then takes over its raw data and palette.
        if (TypeUtils.isInstanceOf(loader.getImage(), PngImage.class)) {
            if (((PngImage) loader.getImage()).rawData.getColorType() == ColorType2.INDEXED_COLOR) {
                initFromLoader(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), ColorType2.INDEXED_COLOR);
            } else {
                initFromLoader(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), colorType);
            }
        } else {
            initFromLoader(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), colorType);
        }
    }

    public PngImage(RasterImage4 source, int colorType) {
        // Dimensions come from the source image itself; no PNG-specific check is made on the
        // source.
        initFromLoader(new ImageSource2(source), source.getWidth(), source.getHeight(), colorType);
    }

    public PngImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    /**
     * Stream input is always set up as TRUECOLOR, even when the stream holds an indexed PNG,
     * unlike the file-path constructor.
     */
    private PngImage(DataStream stream) {
        ImageSource2 loader = new ImageSource2(stream);
        initFromLoader(loader, loader.getImage().getWidth(), loader.getImage().getHeight(), ColorType2.TRUECOLOR);
    }

    public PngImage(int width, int height, int pngColorType) {
        initNew(width, height, pngColorType);
    }

    public PngImage(ImageCreateOptions options, int width, int height) {
        // Raw data is built from the options and the sizes are converted directly, without the
        // positivity checks that initNew applies.
        setRawData(new PngRawData(options));
        this.rawData.setWidth(TypeUtils.convert((Object)width, 9));
        this.rawData.setHeight(TypeUtils.convert((Object)height, 9));
        setupRawData(this.rawData);
    }

    /**
     * Adopts existing raw data as-is, with no dimension or color type checks; reached only through
     * create.
     */
    private PngImage(PngRawData image, DataLoader loader) {
        setDataLoader(loader);
        setupRawData(image);
    }

    /**
     * Multiplies the per-sample bit depth by the number of samples per pixel: 3 for TRUECOLOR, 2
     * for GRAYSCALE_WITH_ALPHA, 4 for TRUECOLOR_WITH_ALPHA, and 1 for everything else, including
     * GRAYSCALE and INDEXED_COLOR. For example, depth 8 with TRUECOLOR_WITH_ALPHA gives 32, and
     * depth 16 with TRUECOLOR gives 48.
     */
    @Override
    public int getBitsPerPixel() {
        // The mask reads the byte bit depth as unsigned, 0 to 255.
        int num = this.rawData.getBitDepth() & 255;
        switch (this.rawData.getColorType()) {
            case ColorType2.TRUECOLOR:
                return num * 3;

            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return num * 2;

            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return num * 4;
        }
        return num;
    }

    @Override
    public int getHeight() {
        // Raw height is stored as a long and narrowed to int here.
        return (int) this.rawData.getHeight();
    }

    @Override
    public double getHorizontalResolution() {
        // One resolution-set flag covers both axes, so after either setter runs, both getters read
        // from the raw data.
        if (this.rawData.isResolutionSet()) {
            return this.rawData.getHorizontalResolution();
        }
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        this.rawData.setHorizontalResolution(value);
        this.rawData.setResolutionSet(true);
    }

    @Override
    public long getFileFormat() {
        return 16L;
    }

    @Override
    public PixelDataFormat2 getRawDataFormat() {
        // Maps each PNG color type to the matching pixel layout; any value outside the five
        // defined codes throws.
        switch (this.rawData.getColorType()) {

            case ColorType2.GRAYSCALE:
                return PixelDataFormat2.getGrayscale();

            case ColorType2.TRUECOLOR:
                return PixelDataFormat2.getRgb24BppPng();

            case ColorType2.INDEXED_COLOR:
                return PixelDataFormat2.getRgbIndexed8Bpp();

            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return PixelDataFormat2.getGrayscaleAlpha();

            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return PixelDataFormat2.getRgba32Bpp();

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution() {
        if (this.rawData.isResolutionSet()) {
            return this.rawData.getVerticalResolution();
        }
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.rawData.setVerticalResolution(value);
        this.rawData.setResolutionSet(true);
    }

    @Override
    public int getWidth() {
        return (int) this.rawData.getWidth();
    }

    @Override
    public boolean hasTransparentColor() {
        return this.rawData.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        this.rawData.setHasTransparentColor(value);
    }

    @Override
    public boolean hasAlpha() {
        int colorType = this.rawData.getColorType();
        Palette value = this.rawData.getPalette();
        return (((colorType == ColorType2.TRUECOLOR_WITH_ALPHA) || (colorType == ColorType2.GRAYSCALE_WITH_ALPHA))
                || ((colorType == ColorType2.INDEXED_COLOR) && ((value != null) && PaletteHelper.hasTransparentColors(value))));
    }

    @Override
    public Color2 getTransparentColor() {
        return this.rawData.getTransparentColor();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        this.rawData.setTransparentColor(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return this.rawData.hasBackgroundColor();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        this.rawData.setHasBackgroundColor(value);
    }

    @Override
    public Color2 getBackgroundColor() {
        return this.rawData.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        this.rawData.setBackgroundColor(value.Clone());
    }

    public boolean isInterlacedFlag() {
        // Interlace method 1 is Adam7 in the PNG standard; 0 means not interlaced.
        return (this.rawData.getInterlaceMethod() == 1);
    }

    @Override
    public final boolean isInterlaced() {
        return isInterlacedFlag();
    }

    @Override
    public JpegQuantTable getXmpData() {
        return this.rawData.getXmpData();
    }

    @Override
    public void setXmpData(JpegQuantTable value) {
        this.rawData.setXmpData(value);
    }

    @Override
    protected boolean doUseRecursion(int cacheType) {
        // Cache types 1 and 2 always use recursion; every other type defers to the base class.
        if ((cacheType != 2) && (cacheType != 1)) {
            return super.doUseRecursion(cacheType);
        }
        return true;
    }

    public void setRawData(PngRawData rawData) {
        // The field is assigned before setPalette, so any override that setPalette reaches, such
        // as onPaletteChanged, which writes to this.rawData, acts on the new data.
        this.rawData = rawData;
        setPalette(this.rawData.getPalette());
    }

    @Override
    public Palette getPalette() {
        // The base palette wins; the raw data's palette is only a fallback. The null check covers
        // calls made before setRawData has run.
        Palette palette1 = super.getPalette();
        if ((palette1 == null) && (this.rawData != null)) {
            return this.rawData.getPalette();
        }
        return palette1;
    }

    @Override
    public boolean trySetPalette(Palette newPalette) {
        // If the base class refuses the palette, it is still accepted when the raw data already
        // has one, which is then replaced. The result is true in either accepted case.
        boolean hasPalette = super.trySetPalette(newPalette);
        if (!hasPalette) {
            hasPalette = this.rawData.getPalette() != null;
            if (hasPalette) {
                this.rawData.setPalette(newPalette);
            }
        }
        return hasPalette;
    }

    @Override
    public DateFormatter getSourceReference(boolean parseAlways) {
        // Unless parseAlways is set, a non-empty creation time stored in the raw data is parsed
        // and returned; otherwise the base class decides.
        String originalName = this.rawData.getCreationTime();
        if (!parseAlways && !StringUtils.isNullOrEmpty(originalName)) {
            return DateFormatter.parse(originalName);
        }
        return super.getSourceReference(parseAlways);
    }

    @Override
    protected void onPaletteChanged(Palette previousPalette, Palette newPalette) {
        this.rawData.setPalette(newPalette);
        super.onPaletteChanged(previousPalette, newPalette);
    }

    @Override
    public SaveOptions2 getDefaultOptions(Object[] args) {
        return new ImageCreateOptions();
    }

    @Override
    public SaveOptions2 getOriginalOptions() {
        // Rebuilds the settings the raw data currently holds, so a save using them reproduces the
        // image's depth, color type, interlacing, filter and resolution.
        PngRawData imageData = this.rawData;
        ImageCreateOptions options = new ImageCreateOptions();
        options.setBitDepth(imageData.getBitDepth());
        options.setColorType(imageData.getColorType());
        options.setXmpData(imageData.getXmpData());
        // The interlace byte is masked to read it as unsigned before comparing with 1.
        options.setInterlaced((imageData.getInterlaceMethod() & 255) == 1);
        options.setFilterType(imageData.getFilterType());
        if (imageData.isResolutionSet()) {
            // Resolution is copied only when it was explicitly set; otherwise the options keep
            // their defaults.
            options.setResolutionSettings(new ResolutionSettings(imageData.getHorizontalResolution(), imageData.getVerticalResolution()));
        }
        // A palette is passed on only for indexed images.
        if (options.getColorType() == ColorType2.INDEXED_COLOR) {
            options.setPalette(imageData.getPalette());
        }
        return options;
    }


    @Override
    protected void updateMetadata() {
        // Runs only when XMP updating is enabled. An empty creation time is filled with the
        // current time in format "G"; an existing one is written back unchanged.
        if (getUpdateXmpData()) {
            try {
                String creationTime;
                if (StringUtils.isNullOrEmpty(this.rawData.getCreationTime())) {
                    creationTime = DateFormatter.now().format("G");
                } else {
                    creationTime = this.rawData.getCreationTime();
                }
                this.rawData.setCreationTime(creationTime);
            } catch (RuntimeException ex) {
                ErrorLogger.log(StringUtils.concat(new String[]{"Exception on PngImage.UpdateMetadata: ", ex.toString()}));
            }
        }
        super.updateMetadata();
    }

    /**
     * Static entry point to the private constructor that adopts existing raw data with a given
     * loader.
     */
    public static PngImage create(PngRawData dgpz, DataLoader loader) {
        return new PngImage(dgpz, loader);
    }

    @Override
    protected void saveData(DataStream stream) {
        // Metadata is updated first so the creation time passed to PngSaver is already filled in.
        updateMetadata();
        // Unlike getOriginalOptions, bit depth is not set on these options.
        ImageCreateOptions options = new ImageCreateOptions();
        options.setColorType(this.rawData.getColorType());
        options.setXmpData(this.rawData.getXmpData());
        options.setFilterType(this.rawData.getFilterType());
        if (this.rawData.isResolutionSet()) {
            options.setResolutionSettings(new ResolutionSettings(this.rawData.getHorizontalResolution(), this.rawData.getVerticalResolution()));
        }
        options.setInterlaced((this.rawData.getInterlaceMethod() == 1));
        if (options.getColorType() == ColorType2.INDEXED_COLOR) {
            options.setPalette(this.rawData.getPalette());
        }
        PngSaver.save(stream, this, options, getBounds(), false, this.rawData.getCreationTime());
    }

    @Override
    protected void updateDimensions(int width, int height) {
        PngRawData image = this.rawData;
        // Masking keeps the low 32 bits, so the stored values lie in 0 to 4294967295; for example,
        // 100 stays 100.
        image.setHeight((long) height&0xFFFFFFFFL);
        image.setWidth((long) width&0xFFFFFFFFL);
    }

    private void initFromLoader(DataLoader loader, int width, int height, int colorType) {
        // The loader is stored before any raw data is chosen.
        setDataLoader(loader);
        if (TypeUtils.isInstanceOf(loader, PngRasterImage.class)) {
            // A PngRasterImage loader supplies its raw data directly, and initNew is skipped, so
            // neither colorType nor the dimension checks apply on this path.
            setRawData(((PngRasterImage) loader).getRawData());
        } else {
            // Indexed images take over the raw data (and palette) of the loaded PNG.
            if (colorType == ColorType2.INDEXED_COLOR
                    && TypeUtils.isInstanceOf(((ImageSource2) loader).getImage(), PngImage.class)) {
                PngImage image1 = (PngImage) ((ImageSource2) loader).getImage();
                setRawData(image1.rawData);
            }
            // After an indexed takeover, initNew keeps the adopted raw data; in every other case
            // it replaces the raw data with fresh data.
            initNew(width, height, colorType);
        }
    }

    private void initNew(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0) {
            throw new GlyphInfo("The height should be positive.");
        }
        if (width <= 0) {
            throw new GlyphInfo("The width should be positive.");
        }
        // Fresh raw data is created unless the image is indexed and raw data is already present,
        // which happens only when initFromLoader adopted it from a loaded indexed PNG.
        if (colorType != ColorType2.INDEXED_COLOR || this.rawData == null) {
            setRawData(new PngRawData());
            this.rawData.setColorType(colorType);
            this.rawData.setHeight(TypeUtils.convert((Object) height, 9));
            this.rawData.setWidth(TypeUtils.convert((Object) width, 9));
            // New data always starts at 8 bits per sample.
            this.rawData.setBitDepth((byte) 8);
        }
        // Runs even when the data was reused, so the base-class palette is resynced from the raw
        // data.
        setupRawData(this.rawData);
    }

    /**
     * Only delegates to setRawData.
     */
    private void setupRawData(PngRawData rawData) {
        setRawData(rawData);
    }

    /**
     * Holds every PNG-specific value; it is null until setRawData first runs, and it is replaced
     * as a whole rather than copied.
     */
    private PngRawData rawData;
}
