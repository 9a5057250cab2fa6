/*
 * Holds a PNG raster image whose dimensions, color type, bit depth, resolution, transparent color
 * and background are kept in a PngHeader, and encodes images to PNG. Getters and setters delegate
 * to that header, and setHeader also pushes the header's palette into the image; every constructor
 * ends by installing a header this way. Saving builds EncodingSettings from the header and calls
 * the static writeImage. writeImage writes the signature and then the chunks in this order,
 * skipping optional ones: header, palette, physical dimensions, transparency, background, pixel
 * data and end. Pixel data goes through either a raw-pixel path or a scanline encoder chosen by
 * color type.
 */
package com.belvovio.parser.internal.imaging.png;

import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.BackgroundWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.ColorBackgroundWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.EndWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.GrayBackgroundWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.HeaderWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.IndexBackgroundWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.PaletteWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.PhysicalDimensionsWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.chunks.TransparencyWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.data.ArrayHandler;
import com.belvovio.parser.internal.lib.imaging.core.internal.data.ColorPalette2;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.GrayscaleAlphaEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.GrayscaleEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.IndexedEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.ScanlineEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.TruecolorAlphaEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.TruecolorEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoding.ImageDataWriter;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoding.ImageHeaderHolder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoding.ScanlineSink;
import com.belvovio.parser.internal.lib.imaging.core.internal.errors.ImageParseException;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ImageException;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.lib.imaging.core.internal.options.EncodingSettings;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.lib.imaging.core.internal.raster.ResolutionSetting;
import com.belvovio.parser.internal.lib.imaging.core.internal.signatures.PngSignature;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.utils.ElementCaster;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentOutOfRangeException;

public class PngImage2 extends RasterImage2
{
    /**
     * This is the single source of image metadata; accessors dereference it without a null check,
     * so it must be set before any of them run.
     */
    private PngHeader header;

    public PngImage2(int width, int height)
    {
        // Color type 2 is the one getColorModel maps to RGB.
        this(width, height, 2);
    }

    public PngImage2(int width, int height, int colorType)
    {
        // setup rejects non-positive sizes and fixes the bit depth at 8.
        setup(width, height, colorType);
    }

    public PngImage2(EncodingSettings encodingSettings, int width, int height)
    {
        setHeader(new PngHeader(encodingSettings));

        // Width and height are applied on top of a header built from encodingSettings.
        getHeader().setWidth(ElementCaster.toUInt32(Integer.valueOf(width), 9));
        getHeader().setHeight(ElementCaster.toUInt32(Integer.valueOf(height), 9));

        applyHeader(getHeader());
    }

    public PngImage2(PngHeader header, ArrayHandler source)
    {
        // Dimensions and format come from the given header; the source is attached first.
        setImageSource(source);
        applyHeader(header);
    }

    @Override
    public int getBitsPerPixel()
    {
        // Bits per pixel are the bit depth times the samples per pixel under the getColorModel
        // mapping: 1 for gray and indexed, 3 for RGB, 2 for gray with alpha and 4 for RGBA. For
        // example, color type 6 at depth 8 gives 32. Unknown types fall back to the bit depth
        // instead of throwing.
        switch (header.getColorType())
        {
            case 0:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6);

            case 2:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6) * 3;

            case 3:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6);

            case 4:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6) * 2;

            case 6:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6) * 4;

            default:
                return ElementCaster.toInt32(getHeader().getBitDepth(), 6);
        }
    }

    @Override
    public int getHeight()
    {
        // The header holds the height as set through toUInt32; it is converted back to int here.
        return ElementCaster.toInt32(getHeader().getHeight(), 10);
    }

    @Override
    public double getHorizontalResolution()
    {
        // Without a header resolution the inherited default applies.
        if (getHeader().hasResolution())
        {
            return getHeader().getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        // Setting either axis also sets the header's resolution flag; the other axis keeps
        // whatever value the header already holds.
        getHeader().setHorizontalResolution(value);
        getHeader().setResolutionSet(true);
    }

    @Override
    public PixelFormat2 getColorModel()
    {
        // Unlike getBitsPerPixel, an unknown color type throws ArgumentOutOfRangeException here.
        switch (getHeader().getColorType())
        {
            case 0:
                return PixelFormat2.grayscale();

            case 2:
                return PixelFormat2.rgb();

            case 3:
                return PixelFormat2.indexed();

            case 4:
                return PixelFormat2.grayscaleAlpha();

            case 6:
                return PixelFormat2.rgba();

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution()
    {
        // Falls back to the inherited vertical resolution when the header has none, mirroring
        // getHorizontalResolution.
        return getHeader().hasResolution() ? getHeader().getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        getHeader().setVerticalResolution(value);
        getHeader().setResolutionSet(true);
    }

    @Override
    public int getWidth()
    {
        return ElementCaster.toInt32(getHeader().getWidth(), 10);
    }

    @Override
    public boolean hasTransparentColor()
    {
        // Transparency and background state live only in the header, so installing a new header
        // through setHeader replaces them as well.
        return header.hasTransparentColor();
    }

    @Override
    public void setHasTransparentColor(boolean value)
    {
        header.setHasTransparentColor(value);
    }

    @Override
    public int getTransparentColor()
    {
        return header.getTransparentColor();
    }

    @Override
    public void setTransparentColor(int value)
    {
        header.setTransparentColor(value);
    }

    @Override
    public boolean hasBackground()
    {
        return header.hasBackground();
    }

    @Override
    public void setHasBackground(boolean value)
    {
        header.setHasBackground(value);
    }

    @Override
    public int getBackground()
    {
        return header.getBackground();
    }

    @Override
    public void setBackground(int value)
    {
        header.setBackground(value);
    }

    PngHeader getHeader()
    {
        return header;
    }

    public void setHeader(PngHeader header)
    {
        // The header must not be null, because getPalette is called on it right after it is
        // stored; its palette then becomes the image's palette.
        this.header = header;
        setPalette(this.header.getPalette());
    }

    public static void writeImage(Stream2 s, RasterImage3 image, EncodingSettings encodingSettings)
    {
        encodingSettings.reset();

        // The header is built from the settings after reset, while transparency, background and
        // size are copied from the image below.
        PngHeader header = new PngHeader(encodingSettings);

        // A transparent color or background is copied only when the image flags one; otherwise
        // those header values are left untouched.
        header.setHasTransparentColor(image.hasTransparentColor());
        if (header.hasTransparentColor())
            header.setTransparentColor(image.getTransparentColor());

        header.setHasBackground(image.hasBackground());
        if (header.hasBackground())
            header.setBackground(image.getBackground());

        header.setWidth(ElementCaster.toUInt32(Integer.valueOf(image.getWidth()), 9));
        header.setHeight(ElementCaster.toUInt32(Integer.valueOf(image.getHeight()), 9));

        BigEndianStream stream = new BigEndianStream(s);
        // The PNG signature bytes must precede every chunk; the header chunk follows directly
        // after them.
        byte[] buffer = PngSignature.getBytes();
        stream.write(buffer, 0, buffer.length);

        // Write header.
        new HeaderWriter(header).write(stream);

        // Write a palette.
        if (header.getColorType() == 3)
        {
            // Indexed images need their palette before the image data; writePalette throws
            // ImageParseException when the header has none.
            writePalette(stream, header);
        }

        if (header.hasResolution())
        {
            // write physical dimensions.
            PhysicalDimensionsWriter physicalDimensionsWriter = new PhysicalDimensionsWriter();
            // Converts dots per inch to pixels per meter, the unit flagged by setUnit(1); for
            // example, 96 dpi becomes 96 × 39.3701 ≈ 3779.5 before the cast to int.
            final double InchesPerMeter = 39.3701;
            physicalDimensionsWriter.setPixelsPerUnitX(ElementCaster.toInt32(Double.valueOf(header.getHorizontalResolution() * InchesPerMeter), 14));
            physicalDimensionsWriter.setPixelsPerUnitY(ElementCaster.toInt32(Double.valueOf(header.getVerticalResolution() * InchesPerMeter), 14));
            physicalDimensionsWriter.setUnit(1);

            physicalDimensionsWriter.write(stream);
        }

        // The transparency chunk is written only for gray, RGB and indexed types; types 4 and 6
        // carry alpha in each pixel and are skipped.
        if (header.hasTransparentColor() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3))
        {
            TransparencyWriter transparencyWriter = new TransparencyWriter();
            byte[] data = null;
            // The transparent color is read as 0xRRGGBB: bits 16–23, 8–15 and 0–7 give red, green
            // and blue, and any higher bits are ignored.
            final int transparentColor = header.getTransparentColor();
            final byte red = ElementCaster.toByte(Integer.valueOf((transparentColor >> 16) & 0xFF), 9);
            final byte green = ElementCaster.toByte(Integer.valueOf((transparentColor >> 8) & 0xFF), 9);
            final byte blue = ElementCaster.toByte(Integer.valueOf(transparentColor & 0xFF), 9);

            // Write transparent color.
            if (header.getColorType() == 0)
            {
                // Gray takes two bytes, with the high byte 0 and the low byte set to the mean of
                // the three channels, so red 30, green 60 and blue 90 give 60.
                data = new byte[2];
                data[0] = 0;

                // BW image.
                final byte bw = ElementCaster.toByte(Integer.valueOf((ElementCaster.toInt32(Byte.valueOf(red), 6) + ElementCaster.toInt32(Byte.valueOf(green), 6) + ElementCaster.toInt32(Byte.valueOf(blue), 6)) / 3), 9);
                data[1] = bw;
            }

            if (header.getColorType() == 2)
            {
                // Each channel sits in the low byte of a 16-bit big-endian sample; bytes 0, 2 and
                // 4 stay 0 from array creation.
                data = new byte[6];

                // 16-bit mode.
                data[1] = red;
                data[3] = green;
                data[5] = blue;
            }

            // Write the transparency information for the indexed images.
            if (header.getColorType() == 3)
            {
                // With no palette, a single byte holds the low 8 bits of the transparent color;
                // with a palette, data gets one alpha byte per palette entry.
                ColorPalette2 p = header.getPalette();
                if (p == null)
                    data = new byte[1];

                // Without a palette the transparent color value itself is written.
                if (p == null)
                    data[0] = (byte)header.getTransparentColor();

                // Otherwise take the alpha of every palette entry.
                else
                {
                    int[] palette = header.getPalette().getEntries();
                    data = new byte[palette.length];
                    for (int i = 0; i < palette.length; i++)
                    {
                        // Alpha comes from bits 24–31 of each entry, so 0x80FFFFFF yields 0x80.
                        data[i] = (byte)((palette[i] >> 24) & 0xFF);
                    }
                }
            }

            // data is set by exactly one of the three branches above, chosen by the color type
            // already checked in the outer condition.
            transparencyWriter.setData(data);
            transparencyWriter.write(stream);
        }

        // Write background.
        if (header.hasBackground())
        {
            // The background chunk format depends on color type: gray with or without alpha gets
            // one gray level, RGB with or without alpha gets the full color, and indexed gets a
            // palette index.
            BackgroundWriter backgroundWriter = null;

            switch (header.getColorType())
            {
                case 0:
                case 4:
                {
                    var tmp = new GrayBackgroundWriter();
                    var background = header.getBackground();
                    // The gray level is the mean of the RGB bytes, so 0x336699 gives (51 + 102 +
                    // 153) / 3 = 102.
                    tmp.setValue(ElementCaster.toUInt16(Integer.valueOf((((background >> 16) & 0xff) + ((background >> 8) & 0xff) + (background & 0xff)) / 3), 9));
                    backgroundWriter = tmp;
                }
                break;

                case 2:
                case 6:
                {
                    var tmp = new ColorBackgroundWriter();
                    tmp.setValue(header.getBackground());
                    backgroundWriter = tmp;
                }
                break;

                case 3:
                {
                    var tmp = new IndexBackgroundWriter();
                    var palette = header.getPalette();
                    if (palette == null)
                    {
                        // An indexed background needs a palette to look the color up in; without
                        // one this throws rather than writing a chunk.
                        throw new ImageParseException(StringHelper.message, new ImageException("You need to specify color palette."));
                    }

                    tmp.setIndex(palette.lookupIndex(header.getBackground()));
                    backgroundWriter = tmp;
                }
                break;

                default:
                    // Unknown color types abort before any background chunk is written, though
                    // earlier chunks are already on the stream.
                    throw new ArgumentOutOfRangeException();
            }

            backgroundWriter.write(stream);
        }

        // Pixel data goes after every metadata chunk, and the end chunk comes last; writeImageData
        // flushes its data writer before returning, so that happens ahead of the end chunk.
        writeImageData(stream, image, header);
        new EndWriter().write(stream);
    }

    @Override
    protected void save(Stream2 stream)
    {
        // Passes the header's color type, its resolution when one is set and its interlacing to
        // writeImage; interlace method 1 turns interlacing on.
        EncodingSettings encodingSettings = new EncodingSettings();
        encodingSettings.setColorType(getHeader().getColorType());
        if (getHeader().hasResolution())
        {
            encodingSettings.setResolution(new ResolutionSetting(getHeader().getHorizontalResolution(), getHeader().getVerticalResolution()));
        }

        encodingSettings.setInterlaced(ElementCaster.toInt32(Byte.valueOf(getHeader().getInterlaceMethod()), 6) == 1);

        PngImage2.writeImage(stream, this, encodingSettings);
    }

    @Override
    protected void updateDimensions(int width, int height)
    {
        // Only the header changes, and since getWidth and getHeight read from it, they report the
        // new size at once.
        getHeader().setHeight(ElementCaster.toUInt32(Integer.valueOf(height), 9));
        getHeader().setWidth(ElementCaster.toUInt32(Integer.valueOf(width), 9));
    }

    private static void writePalette(BigEndianStream stream, PngHeader header)
    {
        // A missing palette aborts with ImageParseException after the signature and header chunk
        // are already on the stream.
        ColorPalette2 p = header.getPalette();
        if (p == null)
        {
            throw new ImageParseException(StringHelper.message, new ImageException("You need to specify color palette."));
        }

        new PaletteWriter(p).write(stream);
    }

    private static void writeImageData(BigEndianStream stream, RasterImage3 image, PngHeader header)
    {
        ImageDataWriter dataWriter = new ImageDataWriter(stream, header);
        // The raw path is taken only when the image allows raw access and has no transform;
        // otherwise each row goes through an encoder chosen by color type.
        if (image.isRawAccess() && image.getTransform() == null)
        {
            RawDataSettings2 rawSettings = new RawDataSettings2();

            // The raw color space follows the header's color type, and indexed output also carries
            // the header's palette.
            switch (header.getColorType())
            {
                case 0:
                    rawSettings.setColorSpace(PixelFormat2.grayscale());
                    break;

                case 2:
                    rawSettings.setColorSpace(PixelFormat2.rgb());
                    break;

                case 3:
                    rawSettings.setColorSpace(PixelFormat2.indexed());
                    rawSettings.setPalette(header.getPalette());
                    break;

                case 4:
                    rawSettings.setColorSpace(PixelFormat2.grayscaleAlpha());
                    break;

                case 6:
                    rawSettings.setColorSpace(PixelFormat2.rgba());
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Pixel format, bit depth and row alignment are copied from the image's own raw
            // settings, while the color space above comes from the header.
            rawSettings.setPixelFormat(image.getRawSettings().getPixelFormat());
            rawSettings.setBitDepth(image.getRawSettings().getBitDepth());
            rawSettings.setRowAlignment(image.getRawSettings().getRowAlignment());
            // Row length in bytes is width times bits per pixel, integer-divided by 8, so width 10
            // at 24 bits gives 30.
            rawSettings.setBufferLength(image.getWidth() * rawSettings.getColorSpace().getBitsPerPixel() / 8);
            ScanlineSink rawScanlineWriter = new ScanlineSink(header, dataWriter);

            // Loads the full region in the requested layout and hands the rows to the sink.
            image.loadRawPixels(image.getSource().getFullRegion(), rawSettings, rawScanlineWriter);

        }
        else
        {
            // As in the raw path, rows reach dataWriter through a ScanlineSink built on the
            // header.
            ScanlineSink scanlineWriter = new ScanlineSink(header, dataWriter);

            ScanlineEncoder encoder;
            // The encoder is picked by color type; the indexed encoder also needs the header's
            // palette.
            switch (header.getColorType())
            {
                case 0:
                    encoder = new GrayscaleEncoder(scanlineWriter);
                    break;

                case 2:
                    encoder = new TruecolorEncoder(scanlineWriter);
                    break;

                case 3:
                    encoder = new IndexedEncoder(scanlineWriter, header.getPalette());
                    break;

                case 4:
                    encoder = new GrayscaleAlphaEncoder(scanlineWriter);
                    break;

                case 6:
                    encoder = new TruecolorAlphaEncoder(scanlineWriter);
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            // The image produces scanlines for its full region and passes them to the chosen
            // encoder.
            image.writeScanlines(image.getSource().getFullRegion(), encoder);
        }

        // Flushing must happen after every row is written and before the caller writes the end
        // chunk.
        dataWriter.flush();
    }

    private void initialize(ArrayHandler source, int width, int height, int colorType)
    {
        setImageSource(source);
        // A source that is an ImageHeaderHolder supplies its own header, and the size arguments
        // are ignored; any other source, including null, gets a fresh header from setup.
        if (source != null && ElementCaster.isInstance(source, ImageHeaderHolder.class))
        {
            setHeader(((ImageHeaderHolder)source).getHeader());
        }
        else
        {
            setup(width, height, colorType);
        }
    }

    private void setup(int width, int height, int colorType)
    {
        // Height is checked before width, so when both are non-positive the height message is the
        // one raised; zero counts as invalid.
        if (height <= 0)
            throw new ImageException("The height should be positive.");
        if (width <= 0)
            throw new ImageException("The width should be positive.");

        setHeader(new PngHeader());
        getHeader().setColorType(colorType);
        getHeader().setHeight(ElementCaster.toUInt32(Integer.valueOf(height), 9));
        getHeader().setWidth(ElementCaster.toUInt32(Integer.valueOf(width), 9));
        // New images always use bit depth 8, so for color type 2 getBitsPerPixel returns 24.
        getHeader().setBitDepth((byte)8);

        // applyHeader reinstalls the same header, copying its palette into the image again.
        applyHeader(getHeader());
    }

    private void applyHeader(PngHeader header)
    {
        setHeader(header);
    }
}
