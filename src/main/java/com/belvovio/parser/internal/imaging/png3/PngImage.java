/*
 * Represents a PNG image whose size, color type, resolution, transparency and background all live
 * in one ImageHeader, and encodes any RasterImage3 as a PNG stream. Every constructor ends in
 * setHeader, which also hands the header's palette to the base class. The overridden getters and
 * setters then delegate to that header, so it must be set before any of them is called. saveData
 * turns the header into PngOptions and passes this image to the static writeImage, which writes
 * the signature and chunks in order and streams pixel rows through writeImageData.
 */
package com.belvovio.parser.internal.imaging.png3;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.Chunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.EndChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.GrayscaleBackgroundChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.HeaderChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.IndexedBackgroundChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.PaletteChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.TransparencyChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.chunks.TruecolorBackgroundChunk;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.jpeg2.ThirdDecoder;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.encoding.DataChunkStream;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.encoding.PngDataSource;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.encoding.RowWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.formats.GifFormatException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.RenderContext2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.ResolutionSetting;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.GrayscaleAlphaLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.GrayscaleLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.IPartialPixelLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.IndexedColorLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.TruecolorAlphaLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.loaders.TruecolorLoader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.options.PngOptions;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.io.Stream;

public class PngImage extends RenderContext2
{
    /**
     * Defaults to Truecolor; initHeader rejects zero or negative sizes and fixes the bit depth at
     * 8.
     */
    public PngImage(int width, int height)
    {
        this(width, height, ColorType2.Truecolor);
    }

    public PngImage(int width, int height, int colorType)
    {
        initHeader(width, height, colorType);
    }

    /**
     * The options supply color type, bit depth, palette and resolution; width and height are set
     * afterwards because the options-based header constructor leaves them unset.
     */
    public PngImage(PngOptions options, int width, int height)
    {
        this.setHeader(new ImageHeader(options));
        this.getHeader().setWidth(width);
        this.getHeader().setHeight(height);
        this.applyHeader(this.getHeader());
    }

    /**
     * The data source is attached before the header, and the header is used as given, including
     * its size, with no validation.
     */
    public PngImage(ImageHeader header, IPixelSource source)
    {
        setDataSource(source);
        this.applyHeader(header);
    }

    @Override
    public int getBitsPerPixel()
    {
        // Bits per pixel is bit depth times channels: 8-bit TruecolorWithAlpha gives 32, and
        // 16-bit GrayscaleWithAlpha gives 32. Grayscale, IndexedColor and any unknown type fall
        // through to the bare bit depth, whereas getPixelFormat throws for unknown types.
        switch (header.getColorType())
        {
            case ColorType2.GrayscaleWithAlpha:
                return (getHeader().getBitDepth() & 0xFF) * 2;
            case ColorType2.Truecolor:
                return (getHeader().getBitDepth() & 0xFF) * 3;
            case ColorType2.TruecolorWithAlpha:
                return (getHeader().getBitDepth() & 0xFF) * 4;
            default:
                return (getHeader().getBitDepth() & 0xFF);
        }
    }

    @Override
    public int getHeight()
    {
        return TypeConverter.toInt(getHeader().getHeight(), 10);
    }

    @Override
    public double getHorizontalResolution()
    {
        // Without a stored resolution the base class value is returned. The setters below turn the
        // flag on, so a later save writes a physical dimensions chunk.
        if (getHeader().hasResolution())
        {
            return getHeader().getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        getHeader().setHorizontalResolution(value);
        getHeader().setHasResolution(true);
    }

    @Override
    public ColorSpaceDefs getPixelFormat()
    {
        switch (getHeader().getColorType())
        {
            case ColorType2.GrayscaleWithAlpha:
                return ColorSpaceDefs.getGrayscaleAlpha();
            case ColorType2.Grayscale:
                return ColorSpaceDefs.getGrayscale();
            case ColorType2.Truecolor:
                return ColorSpaceDefs.getRgb();
            case ColorType2.TruecolorWithAlpha:
                return ColorSpaceDefs.getRgba();
            case ColorType2.IndexedColor:
                return ColorSpaceDefs.getIndexed();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution()
    {
        return getHeader().hasResolution() ? getHeader().getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        getHeader().setVerticalResolution(value);
        getHeader().setHasResolution(true);
    }

    @Override
    public int getWidth()
    {
        return (int) getHeader().getWidth();
    }

    /**
     * isPremultiplied and getBorder are backed by the header's transparent-color flag and value;
     * writeImage reads them from the source image through these methods.
     */
    @Override
    public boolean isPremultiplied()
    {
        return header.hasTransparentColor();
    }

    @Override
    public void setPremultiplied(boolean value)
    {
        header.setHasTransparentColor(value);
    }

    @Override
    public int getBorder()
    {
        return header.getTransparentColor();
    }

    @Override
    public void setBorder(int value)
    {
        header.setTransparentColor(value);
    }

    @Override
    public boolean hasBackgroundColor()
    {
        return header.hasBackground();
    }

    @Override
    public void setHasBackgroundColor(boolean value)
    {
        header.setHasBackground(value);
    }

    @Override
    public int getBackgroundColor()
    {
        return header.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(int value)
    {
        header.setBackgroundColor(value);
    }

    ImageHeader getHeader()
    {
        return header;
    }

    private ImageHeader header;

    /**
     * Replacing the header also replaces the palette held by the base class.
     */
    public void setHeader(ImageHeader value)
    {
        header = value;
        setPalette(value.getPalette());
    }

    /**
     * Options are validated before anything is written. The header is built from the options and
     * then filled with transparency, background and size read from the source image. Chunks follow
     * PNG order: signature, header, palette for indexed images, physical dimensions, transparency,
     * background, image data and end. The palette precedes transparency and background because,
     * for indexed images, both refer to palette entries.
     */
    public static void writeImage(Stream stream, RasterImage3 sourceImage, PngOptions options)
    {
        options.validate();

        ImageHeader header = new ImageHeader(options);

        // When the source reports transparency, the transparent color is taken from the source.
        header.setHasTransparentColor(sourceImage.isPremultiplied());
        if (header.hasTransparentColor())
        {
            header.setTransparentColor(sourceImage.getBorder());
        }
    
        header.setHasBackground(sourceImage.hasBackgroundColor());
        if (header.hasBackground())
        {
            header.setBackgroundColor(sourceImage.getBackgroundColor());
        }

        header.setWidth(sourceImage.getWidth());
        header.setHeight(sourceImage.getHeight());

        PngStream pngStream = new PngStream(stream);

        byte[] signature = ThirdDecoder.getSignature();
        pngStream.write(signature, 0, signature.length);

        new HeaderChunk(header).write(pngStream);

        if (header.getColorType() == ColorType2.IndexedColor)
        {
            writePalette(pngStream, header);
        }

        if (header.hasResolution())
        {
            PhysicalDimensionsChunk resChunk = new PhysicalDimensionsChunk();
            // Resolution is held in dots per inch, while unit 1 in this chunk means pixels per
            // meter, so 96 dpi becomes 96 * 39.3701, about 3779.5, before conversion to int.
            double inchInMeter = 39.3701D;
            resChunk.setPixelsPerUnitX(TypeConverter.doubleToInt(header.getHorizontalResolution() * inchInMeter));
            resChunk.setPixelsPerUnitY(TypeConverter.doubleToInt(header.getVerticalResolution() * inchInMeter));
            resChunk.setUnit(1);
            resChunk.write(pngStream);
        }

        // Color types with an alpha channel get no transparency chunk, even when the flag is set.
        if (header.hasTransparentColor() && (header.getColorType() == ColorType2.Grayscale || header.getColorType() == ColorType2.Truecolor || header.getColorType() == ColorType2.IndexedColor))
        {
            TransparencyChunk tRNA = new TransparencyChunk();
            byte[] tRNAData = null;
            int trColor = header.getTransparentColor();
            int trR = (trColor >> 16) & 0xff;
            int trG = (trColor >> 8) & 0xff;
            int trB = (trColor) & 0xff;

            // The gray sample is the mean of the three color bytes, placed in the low byte of a
            // 16-bit value; for example, 0x306090 gives (48 + 96 + 144) / 3 = 96.
            if ((header.getColorType() == ColorType2.Grayscale))
            {
                tRNAData = new byte[2];
                tRNAData[1] = (byte) ((trR + trG + trB) / 3); // Only LSB used
            }

            // Each channel goes in the low byte of its own 16-bit sample, so 0x306090 gives the
            // bytes 0, 48, 0, 96, 0, 144.
            if (header.getColorType() == ColorType2.Truecolor)
            {
                tRNAData = new byte[6];
                tRNAData[1] = (byte) trR;
                tRNAData[3] = (byte) trG;
                tRNAData[5] = (byte) trB;
            }

            // With a palette, one alpha byte per entry is taken from the top byte of each ARGB
            // color, in palette order. Without a palette, a single byte is written: the low byte
            // of the transparent color.
            if ((header.getColorType() == ColorType2.IndexedColor))
            {
                if (header.getPalette() == null)
                {
                    tRNAData = new byte[1];
                    tRNAData[0] = (byte) header.getTransparentColor();
                }
                else
                {
                    final int[] colorTable = header.getPalette().getArgbColors();

                    tRNAData = new byte[colorTable.length];
                    for (int i = 0; i < colorTable.length; i++)
                    {
                        tRNAData[i] = (byte) ((colorTable[i] >> 24) & 0xFF); //alpha channel (0 = transparent, 255 = opaque)
                    }
                }
            }

            tRNA.setData(tRNAData);
            tRNA.write(pngStream);
        }

        // The background layout follows the color type: gray as the mean of the RGB bytes,
        // truecolor as the packed color, and indexed as the index the palette's indexOf returns
        // for the color.
        if (header.hasBackground())
        {
            Chunk bKGDChunk = null;

            switch (header.getColorType())
            {
                case ColorType2.Grayscale:
                case ColorType2.GrayscaleWithAlpha:
                    GrayscaleBackgroundChunk grayscaleChunk = new GrayscaleBackgroundChunk();

                    int bgColor = header.getBackgroundColor();

                    grayscaleChunk.setGray(TypeConverter.toUInt16((((((bgColor >> 16) & 0xFF) + ((bgColor >> 8) & 0xFF) + (bgColor & 0xFF)) / 3)),9));

                    bKGDChunk = grayscaleChunk;
                    break;
                case ColorType2.Truecolor:
                case ColorType2.TruecolorWithAlpha:
                    TruecolorBackgroundChunk truecolorChunk = new TruecolorBackgroundChunk();
                    truecolorChunk.setColor(header.getBackgroundColor());

                    bKGDChunk = truecolorChunk;
                    break;
                case ColorType2.IndexedColor:
                    IndexedBackgroundChunk indexedChunk = new IndexedBackgroundChunk();
                    ColorPalette2 pal = header.getPalette();
                    // An indexed background needs a palette to look up; without one, the write
                    // stops with GifFormatException after the earlier chunks are already in the
                    // stream.
                    if (pal == null)
                    {
                        throw new GifFormatException(StringUtils.EMPTY, new ImageException("You need to specify color palette."));
                    }
                    indexedChunk.setIndex(pal.indexOf(header.getBackgroundColor()));

                    bKGDChunk = indexedChunk;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            bKGDChunk.write(pngStream);
        }

        // Image data goes after all the ancillary chunks above and before the end chunk.
        writeImageData(pngStream, sourceImage, header);

        new EndChunk().write(pngStream);
    }

    @Override
    protected void saveData(Stream stream)
    {
        // Only color type, resolution and interlace are copied here. writeImage then rebuilds a
        // header from these options and reads size, transparency and background back from this
        // image through its overrides.
        PngOptions options = new PngOptions();
        options.setColorType(getHeader().getColorType());
        if (getHeader().hasResolution())
        {
            options.setResolutionSettings(new ResolutionSetting(getHeader().getHorizontalResolution(), getHeader().getVerticalResolution()));
        }

        // Interlace method 1 is saved as progressive; any other value is saved as non-interlaced.
        options.setProgressive(getHeader().getInterlaceMethod() == (byte) 1);

        writeImage(stream, this, options);
    }

    @Override
    protected void setPixelSettings(int pixelType, int length1)
    {
        // length1 becomes the bit depth and pixelType becomes the interlace method, both narrowed
        // to byte by TypeConverter.
        getHeader().setBitDepth(TypeConverter.castToByte(Integer.valueOf(length1), 9));
        getHeader().setInterlaceMethod(TypeConverter.castToByte(Integer.valueOf(pixelType), 9));
    }

    /**
     * Called only for IndexedColor; a missing palette is reported as GifFormatException before the
     * palette chunk is created.
     */
    private static void writePalette(PngStream stream, ImageHeader header)
    {
        ColorPalette2 sourcePalette = header.getPalette();
        if (sourcePalette == null)
        {
            throw new GifFormatException(StringUtils.EMPTY, new ImageException("You need to specify color palette."));
        }

        PaletteChunk paletteChunk = new PaletteChunk(sourcePalette);

        paletteChunk.write(stream);
    }

    private static void writeImageData(PngStream stream, RasterImage3 sourceImage, ImageHeader header)
    {
        // Both branches feed rows through a RowWriter into this chunk stream, and finish runs
        // after either branch, before writeImage adds the end chunk.
        DataChunkStream idatChunkStream = new DataChunkStream(stream, header);

        // When raw data is available, the source converts its pixels to the format matching the
        // header's color type (with the palette for indexed images) and reuses the source's
        // dithering, color conversion and fill settings.
        if (sourceImage.isRawDataAvailable())
        {
            ParamList parameters = new ParamList();
            switch (header.getColorType())
            {
                case ColorType2.GrayscaleWithAlpha:
                    parameters.setPixelFormat(ColorSpaceDefs.getGrayscaleAlpha());
                    break;
                case ColorType2.Grayscale:
                    parameters.setPixelFormat(ColorSpaceDefs.getGrayscale());
                    break;
                case ColorType2.Truecolor:
                    parameters.setPixelFormat(ColorSpaceDefs.getRgb());
                    break;
                case ColorType2.TruecolorWithAlpha:
                    parameters.setPixelFormat(ColorSpaceDefs.getRgba());
                    break;
                case ColorType2.IndexedColor:
                    parameters.setPixelFormat(ColorSpaceDefs.getIndexed());
                    parameters.setPalette(header.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            parameters.setDitheringMethod(sourceImage.getRawDataSettings().getDitheringMethod());
            parameters.setColorConverter(sourceImage.getRawDataSettings().getColorConverter());
            parameters.setFillMode(sourceImage.getRawDataSettings().getFillMode());
            // Line size is width times the format's bits per pixel, divided by 8 with integer
            // division; a 10-pixel row in a 24-bit format gives 30 bytes.
            parameters.setLineSize(sourceImage.getWidth() * parameters.getPixelFormat().getBitsPerPixel() / 8);

            RowWriter res = new RowWriter(header, idatChunkStream);
            sourceImage.loadRawData(sourceImage.getBounds(), parameters, res);
        }
        else
        {
            // Otherwise, a loader chosen by color type turns partial pixel blocks from the source
            // into rows for the writer; an unknown color type throws before any pixels are read.
            IPartialPixelLoader tw;

            RowWriter res = new RowWriter(header, idatChunkStream);

            switch (header.getColorType())
            {
                case ColorType2.GrayscaleWithAlpha:
                    tw = new GrayscaleAlphaLoader(res);
                    break;
                case ColorType2.Grayscale:
                    tw = new GrayscaleLoader(res);
                    break;
                case ColorType2.Truecolor:
                    tw = new TruecolorLoader(res);
                    break;
                case ColorType2.TruecolorWithAlpha:
                    tw = new TruecolorAlphaLoader(res);
                    break;
                case ColorType2.IndexedColor:
                    tw = new IndexedColorLoader(res, header.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            sourceImage.loadPartialPixels(sourceImage.getBounds(), tw);
        }
        idatChunkStream.finish();
    }

    /**
     * A PngDataSource brings its own header, so width, height and colorType are ignored in that
     * case; any other source gets a fresh header built from them.
     */
    private void initFromSource(IPixelSource sourceImage, int width, int height, int colorType)
    {
        setDataSource(sourceImage);
        if (sourceImage instanceof PngDataSource)
        {
            setHeader(((PngDataSource) sourceImage).getHeader());
        }
        else
        {
            initHeader(width, height, colorType);
        }
    }

    /**
     * Both sizes are checked before a header is created, so a failed call leaves the current
     * header unchanged.
     */
    private void initHeader(int width, int height, int colorType)
    {
        if (height <= 0)
        {
            throw new ImageException("The height should be positive.");
        }

        if (width <= 0)
        {
            throw new ImageException("The width should be positive.");
        }

        // setHeader runs before the fields are filled. This works because the same object is then
        // changed in place, but the palette passed to the base class is the new header's null
        // palette.
        ImageHeader pngHeader = new ImageHeader();
        setHeader(pngHeader);
        pngHeader.setColorType(colorType);
        pngHeader.setHeight(height);
        pngHeader.setWidth(width);
        pngHeader.setBitDepth((byte) 8);
        this.applyHeader(this.getHeader());
    }

    /**
     * Sets the header exactly as setHeader does, including the palette update.
     */
    private void applyHeader(ImageHeader value)
    {
        setHeader(value);
    }
}
