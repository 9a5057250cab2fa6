/*
 * Represents a PNG raster image whose size, color type, bit depth, resolution and transparency and
 * background values all live in one PngSettings object, and writes any RasterImage3 as a PNG
 * stream. The overridden accessors map onto settings fields by this code's own convention: width
 * in dataOffset, height in backgroundColor, horizontal resolution in scaleY, vertical in scaleX,
 * background flag in alpha and background color in interlaceMethod. The static writeTo builds
 * fresh settings from options and the source image, then emits the signature, encoder output,
 * optional chunks, pixel rows and the end chunk in that order; save routes this image's settings
 * into it.
 */
package com.belvovio.parser.internal.c.a.p.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.chunks.BackgroundChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.GrayscaleBackgroundChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ImageDataEncoder;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ImageEndChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.IndexedBackgroundChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.PaletteChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TransparencyChunk;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TruecolorBackgroundChunk;
import com.belvovio.parser.internal.c.a.p.internal.codec.PngDataReader;
import com.belvovio.parser.internal.c.a.p.internal.codec.ScanlineWriter;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.colors.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DoublePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.PngOptions2;
import com.belvovio.parser.internal.c.a.p.internal.pixels.GrayscaleAlphaPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixels.GrayscalePixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixels.IndexedPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixels.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixels.TruecolorAlphaPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.pixels.TruecolorPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/// <summary>
/// PNG raster image.
/// </summary>
public class PngImage2 extends RasterImage2 {
    /**
     * Read and written by each overridden getter and setter; setSettings stores the reference it
     * is given, so a caller who passed the object in sees later changes.
     */
    private PngSettings settings;

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImage2" /> class.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public PngImage2(int width, int height)
    {
        // Color type 2 is ColorType2.TRUECOLOR, and initialize fixes bit depth at 8, so this gives
        // an 8-bit truecolor image.
        this(width, height, 2);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImage2" /> class.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="colorType">Type of the color.</param>
    public PngImage2(int width, int height, int colorType)
    {
        // initialize rejects a non-positive width or height before any settings are built.
        initialize(width, height, colorType);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImage2" /> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public PngImage2(PngOptions2 options, int width, int height)
    {
        // Unlike the color-type constructor, this path skips the positive-size checks, and
        // PngSettings(options) never assigns bit depth, so it stays 0 until set.
        setSettings(new PngSettings(options));
        // Width goes into the data-offset field and height into the background-color field, which
        // getWidth and getHeight read back.
        getSettings().setDataOffset(TypeHelper.toLong(Integer.valueOf(width), 9));
        getSettings().setBackgroundColor(TypeHelper.toLong(Integer.valueOf(height), 9));
        applySettings(getSettings());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImage2" /> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="pixelFormat">The pixel format.</param>
    public PngImage2(PngSettings options, PixelFormat2 pixelFormat)
    {
        // The loader is set first; the given settings object is then kept as is, not copied.
        setLoader(pixelFormat);
        applySettings(options);
    }

    /// <summary>
    /// Gets the bits per pixel.
    /// </summary>
    @Override
    public int getBitsPerPixel() {
        // Multiplies bit depth by the sample count of the color type: 8-bit truecolor gives 24,
        // 8-bit truecolor with alpha gives 32. An unknown color type falls through to the bare bit
        // depth instead of throwing, as getPixelFormat does.
        switch (settings.getColorType()) {
            case ColorType2.TRUECOLOR:
                return TypeHelper.toInt(getSettings().getBitDepth(), 6) * 3;
            case ColorType2.INDEXED_COLOR:
                return TypeHelper.toInt(getSettings().getBitDepth(), 6);
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return TypeHelper.toInt(getSettings().getBitDepth(), 6) * 4;
            case ColorType2.GRAYSCALE:
                return TypeHelper.toInt(getSettings().getBitDepth(), 6);
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return TypeHelper.toInt(getSettings().getBitDepth(), 6) * 2;
        }

        return TypeHelper.toInt(getSettings().getBitDepth(), 6);
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    @Override
    public int getHeight() {
        // Height is kept in the settings' background-color field, written by the constructors and
        // initCache.
        return TypeHelper.toInt(getSettings().getBackgroundColor(), 10);
    }

    /// <summary>
    /// Gets the horizontal resolution.
    /// </summary>
    @Override
    public double getHorizontalResolution() {
        // Only when the physical-size flag is set does the value come from scaleY; otherwise the
        // base class answers.
        if (getSettings().hasPhysicalSize()) {
            return getSettings().getScaleY();
        }

        return super.getHorizontalResolution();
    }

    /// <summary>
    /// Sets the horizontal resolution.
    /// </summary>
    /// <param name="value">The horizontal resolution.</param>
    @Override
    public void setHorizontalResolution(double value) {
        // Turning the flag on makes both resolution getters read the settings and makes writeTo
        // emit a physical dimensions chunk; scaleX keeps whatever it held, 0 if never set.
        getSettings().setScaleY(value);
        getSettings().setPhysicalSize(true);
    }

    /// <summary>
    /// Gets the pixel format.
    /// </summary>
    @Override
    public PixelFormat getPixelFormat() {
        // Each of the five color types maps to its PixelFormat; any other code throws
        // ArgumentException4.
        switch (getSettings().getColorType()) {
            case ColorType2.TRUECOLOR:
                return PixelFormat.getTruecolor();
            case ColorType2.INDEXED_COLOR:
                return PixelFormat.getIndexed();
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return PixelFormat.getTruecolorAlpha();
            case ColorType2.GRAYSCALE:
                return PixelFormat.getGrayscale();
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return PixelFormat.getGrayscaleAlpha();
        }

        throw new ArgumentException4();
    }

    /// <summary>
    /// Gets the vertical Resolution.
    /// </summary>
    @Override
    public double getVerticalResolution() {
        // Uses scaleX under the same physical-size rule as the horizontal getter.
        return getSettings().hasPhysicalSize() ? getSettings().getScaleX() : super.getVerticalResolution();
    }

    /// <summary>
    /// Sets the vertical resolution.
    /// </summary>
    /// <param name="value">The vertical resolution.</param>
    @Override
    public void setVerticalResolution(double value) {
        getSettings().setScaleX(value);
        getSettings().setPhysicalSize(true);
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    @Override
    public int getWidth() {
        // Width is kept in the settings' data-offset field.
        return TypeHelper.toInt(getSettings().getDataOffset(), 10);
    }

    /// <summary>
    /// Gets a value indicating whether this image is transparent.
    /// </summary>
    @Override
    public boolean isTransparent() {
        // writeTo copies this flag from the source image to decide whether a transparency chunk is
        // written.
        return settings.hasTransparency();
    }

    @Override
    public void setTransparent(boolean value) {
        settings.setTransparency(value);
    }

    @Override
    public int getTransparentColor() {
        // The transparent color is held in solidColor; writeTo splits it as 0xRRGGBB.
        return settings.getSolidColor();
    }

    @Override
    public void setTransparentColor(int value) {
        settings.setSolidColor(value);
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="PngImage2"/> has a background color.
    /// </summary>
    @Override
    public boolean hasBackground() {
        // The background flag is stored in the settings' alpha field, apart from whether the color
        // type carries an alpha channel.
        return settings.hasAlpha();
    }

    @Override
    public void setHasBackground(boolean value) {
        settings.setAlpha(value);
    }

    @Override
    public int getBackground() {
        // The background color is kept in the interlaceMethod field; writeTo reads it from there
        // for the background chunk.
        return settings.getInterlaceMethod();
    }

    @Override
    public void setBackground(int value) {
        settings.setInterlaceMethod(value);
    }

    PngSettings getSettings() {
        return settings;
    }

    /**
     * Also hands the new palette to the base image; a palette later changed only on the settings
     * object is not pushed to the base again.
     */
    public void setSettings(PngSettings settings) {
        this.settings = settings;
        setPalette(settings.getPalette());
    }

    /// <summary>
    /// Writes the image to the stream in PNG format.
    /// </summary>
    public static void writeTo(Stream stream, RasterImage3 image, PngOptions2 options) {
        // Validation runs before the writer is created, so invalid options throw before any byte
        // reaches the stream.
        options.validate();

        // Settings start from options, not from the image's own settings; only transparency,
        // background and size are taken from the image below.
        PngSettings settings = new PngSettings(options);
        settings.setTransparency(image.isTransparent());
        if (settings.hasTransparency()) {
            // A transparent source writes its own transparent color as its tRNS value.
            settings.setSolidColor(image.getTransparentColor());
        }

        // The background flag and color go into alpha and interlaceMethod, the same fields
        // PngImage2's own getters use.
        settings.setAlpha(image.hasBackground());
        if (settings.hasAlpha()) {
            settings.setInterlaceMethod(image.getBackground());
        }

        // Size comes from the image and overrides anything in options.
        settings.setDataOffset(TypeHelper.toLong(Integer.valueOf(image.getWidth()), 9));
        settings.setBackgroundColor(TypeHelper.toLong(Integer.valueOf(image.getHeight()), 9));
        BigEndianStream writer = new BigEndianStream(stream);

        // Write signature
        byte[] signature = new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
        // The signature bytes are the fixed eight-byte PNG signature. They are written first, ahead of
        // every chunk.
        writer.writeBytes(signature, 0, signature.length);

        // The encoder reads the settings filled in above, so every assignment before this call has
        // to stay ahead of it.
        new ImageDataEncoder(settings).writeTo(writer);

        // Write palette
        if (settings.getColorType() == ColorType2.INDEXED_COLOR) {
            // Only indexed images write a palette, and writePalette throws when none is set.
            writePalette(writer, settings);
        }

        // Write physical dimensions chunk
        if (settings.hasPhysicalSize()) {
            PhysicalDimensionsChunk physical = new PhysicalDimensionsChunk();
            // Resolutions are held per inch; times 39.3701 inches per metre gives pixels per
            // metre, so 96 becomes about 3779.5 before TypeHelper.toInt. Unit 1 marks the values
            // as per metre in the PNG standard.
            double inchesPerMeter = 39.3701;
            // The chunk's width takes the horizontal resolution (scaleY) and its height the
            // vertical one (scaleX).
            physical.setWidth(TypeHelper.toInt(Double.valueOf(settings.getScaleY() * inchesPerMeter), 14));
            physical.setHeight(TypeHelper.toInt(Double.valueOf(settings.getScaleX() * inchesPerMeter), 14));
            physical.setUnit(1);
            physical.writeTo(writer);
        }

        // Write transparency chunk
        if (settings.hasTransparency() &&
                (settings.getColorType() == ColorType2.GRAYSCALE ||
                        settings.getColorType() == ColorType2.TRUECOLOR ||
                        settings.getColorType() == ColorType2.INDEXED_COLOR)) {
            // Color types 4 and 6 are excluded by the condition above, since they carry alpha per
            // pixel.
            TransparencyChunk transparency = new TransparencyChunk();

            byte[] data = null;
            int value = settings.getSolidColor();
            // solidColor is split as 0xRRGGBB; its top byte is not used by the gray and truecolor
            // branches.
            byte red = TypeHelper.toByte(Integer.valueOf((value >> 16) & 0xff), 9);
            byte green = TypeHelper.toByte(Integer.valueOf((value >> 8) & 0xff), 9);
            byte blue = TypeHelper.toByte(Integer.valueOf(value & 0xff), 9);
            if (settings.getColorType() == ColorType2.GRAYSCALE) {
                // One 16-bit big-endian sample: high byte 0, low byte the channel average, e.g.
                // 0x102030 gives (16+32+48)/3 = 32.
                data = new byte[2];
                data[0] = 0;
                data[1] = TypeHelper.toByte(Integer.valueOf((TypeHelper.toInt(Byte.valueOf(red), 6) + TypeHelper.toInt(Byte.valueOf(green), 6) + TypeHelper.toInt(Byte.valueOf(blue), 6)) / 3), 9);
            }

            if (settings.getColorType() == ColorType2.TRUECOLOR) {
                // Three 16-bit samples; the new array is all zero, so each high byte stays 0 and
                // only the odd slots get a channel.
                data = new byte[6];
                data[1] = red;
                data[3] = green;
                data[5] = blue;
            }

            if (settings.getColorType() == ColorType2.INDEXED_COLOR) {
                // With no palette, a single byte is written: the low 8 bits of solidColor.
                if (settings.getPalette() == null) {
                    data = new byte[1];
                    data[0] = (byte) settings.getSolidColor();
                } else {
                    // With a palette there is one byte per entry, the top byte of each color, so
                    // 0x80FF0000 gives 0x80.
                    int[] colors = settings.getPalette().getColors();
                    data = new byte[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        data[i] = (byte) ((colors[i] >> 24) & 0xff);
                    }
                }
            }

            transparency.setData(data);
            transparency.writeTo(writer);
        }

        // Write background chunk
        if (settings.hasAlpha()) {
            BackgroundChunk background = null;
            // Gray types write the channel average, truecolor types the packed value unchanged,
            // indexed the palette index of the color; any other code throws.
            switch (settings.getColorType()) {
                case ColorType2.GRAYSCALE:
                case ColorType2.GRAYSCALE_WITH_ALPHA:
                    GrayscaleBackgroundChunk bkgdChunk = new GrayscaleBackgroundChunk();
                    int bkgdVal = settings.getInterlaceMethod();
                    // Example: a background of 0x102030 gives (16+32+48)/3 = 32.
                    bkgdChunk.setValue(TypeHelper.toShort(Integer.valueOf((((bkgdVal >> 16) & 255) + ((bkgdVal >> 8) & 255) + (bkgdVal & 0xff)) / 3), 9));
                    background = bkgdChunk;
                    break;

                case ColorType2.TRUECOLOR:
                case ColorType2.TRUECOLOR_WITH_ALPHA:
                    TruecolorBackgroundChunk trueBkgdChunk = new TruecolorBackgroundChunk();
                    trueBkgdChunk.setValue(settings.getInterlaceMethod());
                    background = trueBkgdChunk;
                    break;

                case ColorType2.INDEXED_COLOR:
                    IndexedBackgroundChunk indexedBkgdChunk = new IndexedBackgroundChunk();
                    ColorMap palette = settings.getPalette();
                    // Unlike the transparency path, a missing palette is an error here, because no
                    // index can be looked up.
                    if (palette == null) {
                        throw new ImageException2(StringHelper.EMPTY, new ArgumentException("You need to specify color palette."));
                    }

                    // The index comes from looking up the stored background color in the palette.
                    indexedBkgdChunk.setIndex(palette.indexOf(settings.getInterlaceMethod()));
                    background = indexedBkgdChunk;
                    break;

                default:
                    throw new ArgumentException4();
            }

            background.writeTo(writer);
        }

        // Write pixels data
        writePixels(writer, image, settings);

        // Write image end chunk
        new ImageEndChunk().writeTo(writer);
    }

    @Override
    protected void save(Stream stream) {
        // Options are rebuilt from this image's settings, because writeTo works only from options
        // and the image.
        PngOptions2 options = new PngOptions2();

        // Color type travels through setBitDepth, because PngSettings(options) reads color type
        // back from getBitDepth.
        options.setBitDepth(getSettings().getColorType());
        if (getSettings().hasPhysicalSize()) {
            // Given as (scaleY, scaleX); PngSettings(options) assigns x to scaleY and y to scaleX,
            // so both axes come back unchanged.
            options.setPhysicalSize(new DoublePoint(getSettings().getScaleY(), getSettings().getScaleX()));
        }

        // A flags value of 1 means interlaced, matching how PngSettings(options) encodes the flag.
        options.setInterlaceFlag(TypeHelper.toInt(Byte.valueOf(getSettings().getFlags()), 6) == 1);

        // Passing this makes writeTo read transparency, background and size through the overridden
        // getters above.
        writeTo(stream, this, options);
    }

    @Override
    protected void initCache(int width, int height) {
        // Stores the new size in the fields that getHeight and getWidth read.
        getSettings().setBackgroundColor(TypeHelper.toLong(Integer.valueOf(height), 9));
        getSettings().setDataOffset(TypeHelper.toLong(Integer.valueOf(width), 9));
    }

    private static void writePalette(BigEndianStream writer, PngSettings settings) {
        ColorMap palette = settings.getPalette();
        if (palette == null) {
            // A missing palette is reported as an ArgumentException wrapped in ImageException2
            // with an empty message.
            throw new ImageException2(StringHelper.EMPTY, new ArgumentException("You need to specify color palette."));
        }

        new PaletteChunk(palette).writeTo(writer);
    }

    private static void writePixels(BigEndianStream writer, RasterImage3 image, PngSettings settings) {
        // Both paths feed this one ScanlineWriter, which is flushed once at the end.
        ScanlineWriter scanlineWriter = new ScanlineWriter(writer, settings);
        // Raw data is fetched directly only when the image reports a source but returns null for
        // it; otherwise pixels go through a PixelWriter chosen by color type.
        boolean useDirectInterface = image.hasSource() && image.getSource() == null;
        if (useDirectInterface) {
            EncoderSettings encoderSettings = new EncoderSettings();
            switch (settings.getColorType()) {
                case ColorType2.GRAYSCALE:
                    encoderSettings.setPixelFormat(PixelFormat.getGrayscale());
                    break;
                case ColorType2.TRUECOLOR:
                    encoderSettings.setPixelFormat(PixelFormat.getTruecolor());
                    break;
                case ColorType2.INDEXED_COLOR:
                    encoderSettings.setPixelFormat(PixelFormat.getIndexed());
                    encoderSettings.setColors(settings.getPalette());
                    break;
                case ColorType2.GRAYSCALE_WITH_ALPHA:
                    encoderSettings.setPixelFormat(PixelFormat.getGrayscaleAlpha());
                    break;
                case ColorType2.TRUECOLOR_WITH_ALPHA:
                    encoderSettings.setPixelFormat(PixelFormat.getTruecolorAlpha());
                    break;
                default:
                    throw new ArgumentException4();
            }

            encoderSettings.setBitDepth(image.getRawDataSettings().getBitDepth());
            encoderSettings.setPadding(image.getRawDataSettings().getPadding());
            encoderSettings.setFallbackValue(image.getRawDataSettings().getFallbackValue());
            // Multiplying before dividing keeps sub-byte formats exact for whole rows: width 10 at
            // 4 bits gives 40 / 8 = 5 bytes, while width 3 at 4 bits gives 12 / 8 = 1 by integer
            // division.
            encoderSettings.setStride(image.getWidth() * encoderSettings.getPixelFormat().getBitDepth() / 8);
            // The raw fetch covers the whole container bounds and writes straight into the
            // scanline writer.
            image.fetchRawData(image.getContainer().getBounds(), encoderSettings, scanlineWriter);
        } else {
            PixelWriter pixelWriter = null;
            switch (settings.getColorType()) {
                case ColorType2.GRAYSCALE:
                    pixelWriter = new GrayscalePixelWriter(scanlineWriter);
                    break;
                case ColorType2.TRUECOLOR:
                    pixelWriter = new TruecolorPixelWriter(scanlineWriter);
                    break;
                case ColorType2.INDEXED_COLOR:
                    pixelWriter = new IndexedPixelWriter(scanlineWriter, settings.getPalette());
                    break;
                case ColorType2.GRAYSCALE_WITH_ALPHA:
                    pixelWriter = new GrayscaleAlphaPixelWriter(scanlineWriter);
                    break;
                case ColorType2.TRUECOLOR_WITH_ALPHA:
                    pixelWriter = new TruecolorAlphaPixelWriter(scanlineWriter);
                    break;
                default:
                    throw new ArgumentException4();
            }

            image.writePixels(image.getContainer().getBounds(), pixelWriter);
        }

        // Flushing pushes any buffered row out before writeTo appends the end chunk.
        scanlineWriter.flush();
    }

    /**
     * A PngDataReader brings the settings of the image it reads, so width, height and color type
     * are then ignored; any other format, null included, goes through the validating initialize.
     */
    private void initializeFrom(PixelFormat2 pixelFormat, int width, int height, int colorType) {
        setLoader(pixelFormat);
        // A PNG reader already carries the settings of the image it reads
        if (pixelFormat != null && TypeHelper.isInstance(pixelFormat, PngDataReader.class)) {
            setSettings(((PngDataReader) pixelFormat).getSettings());
        } else {
            initialize(width, height, colorType);
        }
    }

    private void initialize(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is thrown.
        if (height <= 0) {
            throw new ArgumentException("The height should be positive.");
        }

        if (width <= 0) {
            throw new ArgumentException("The width should be positive.");
        }

        // Each call starts from new default settings, so earlier flags, resolution and palette are
        // dropped, and a null palette is handed to the base image.
        setSettings(new PngSettings());
        getSettings().setColorType(colorType);
        getSettings().setBackgroundColor(TypeHelper.toLong(Integer.valueOf(height), 9));
        getSettings().setDataOffset(TypeHelper.toLong(Integer.valueOf(width), 9));
        getSettings().setBitDepth((byte) 8);

        applySettings(getSettings());
    }

    private void applySettings(PngSettings settings) {
        setSettings(settings);
    }
}
