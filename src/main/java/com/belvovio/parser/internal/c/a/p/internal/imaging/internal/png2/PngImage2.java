/*
 * Represents a PNG raster whose dimensions, pixel format, resolution and several canvas properties
 * all live in one PngHeader, and serializes a raster as a PNG stream. Every constructor ends by
 * installing a header through setHeader, which also hands the header's palette to the canvas. The
 * header's width field carries the pixel height and its dataLength field carries the pixel width.
 * writePng builds a fresh header from encoding options plus the source image's properties. It then
 * writes the signature and the chunks in a fixed order, feeds the image data through pixel
 * callbacks, and finishes with an end chunk.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Chromaticity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterCanvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.BackgroundGrayChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.BackgroundPaletteChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.BackgroundRgbChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.EndChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.HeaderChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.PaletteChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.PhysicalSizeChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.TransparencyChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.GrayscaleAlphaRowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.GrayscaleRowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.IndexedRowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TruecolorAlphaRowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TruecolorRowReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2.PngTemplate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class PngImage2 extends RasterCanvas
{
    /**
     * Backs nearly every override below; each constructor assigns it through setHeader.
     */
    private PngHeader header;
    
    public PngImage2(int width, int height)
    {
        // Defaults to truecolor at bit depth 8, the depth that initHeader always sets.
        this(width, height, PngColorType.Truecolor);
    }

    public PngImage2(int width, int height, int format)
    {
        // format is a PngColorType code, and a non-positive width or height throws ImageException.
        initHeader(width, height, format);
    }

    public PngImage2(ObjectItem options, int width, int height)
    {
        // Takes colour type, palette, resolution and interlacing from the options, then fills in
        // the dimensions that the options constructor leaves at zero.
        setHeader(new PngHeader(options));
        // dataLength receives the width and the header's width field receives the height, matching
        // getWidth and getHeight.
        getHeader().setDataLength(width);
        getHeader().setWidth(height);
        copyHeader(getHeader());
    }

    public PngImage2(PngHeader header, DoubleArrayItem surface)
    {
        // The surface is set first and the header is used as given, so its dimensions and colour
        // type must already describe the surface.
        setSurface(surface);
        copyHeader(header);
    }

    @Override
    public int getStride()
    {
        // Returns bits per pixel rather than bytes per row: bit depth times channel count, so
        // depth 8 truecolor gives 24. Indexed and any unlisted type fall to the default, which
        // returns the bare depth.
        switch (header.getColorType())
        {
            case PngColorType.Grayscale:
                return getHeader().getBitDepth() & 0xff;
            case PngColorType.Truecolor:
                return (getHeader().getBitDepth() & 0xff) * 3;
            case PngColorType.TruecolorWithAlpha:
                return (getHeader().getBitDepth() & 0xff) * 4;
            case PngColorType.GrayscaleWithAlpha:
                return (getHeader().getBitDepth() & 0xff) * 2;
            default:
                return getHeader().getBitDepth() & 0xff;
        }
    }

    @Override
    public int getHeight()
    {
        // The header's width field stores the height, and toIntValue converts that unsigned long
        // back to an int.
        return TypeUtils.toIntValue(getHeader().getWidth(), 10);
    }

    @Override
    public double getHorizontalResolution()
    {
        // The header resolution is used only when hasPhysicalSize is set; otherwise the superclass
        // default applies.
        if (getHeader().hasPhysicalSize())
            return getHeader().getXResolution();
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        getHeader().setXResolution(value);
        // Setting either axis marks physical size as present, so the other axis then also reads
        // from the header and can be 0 if it was never set.
        getHeader().setHasPhysicalSize(true);
    }

    @Override
    public PixelFormat2 getPixelFormat()
    {
        // Indexed maps to an 8-bit indexed format whatever the header's bit depth, and codes
        // outside the five listed ones throw.
        switch (getHeader().getColorType())
        {
            case PngColorType.Grayscale:
                return PixelFormat2.grayscale();
            case PngColorType.TruecolorWithAlpha:
                return PixelFormat2.rgba32Bpp();
            case PngColorType.Truecolor:
                return PixelFormat2.rgb24Bpp();
            case PngColorType.IndexedColor:
                return PixelFormat2.rgbIndexed8Bpp();
            case PngColorType.GrayscaleWithAlpha:
                return PixelFormat2.grayscaleAlpha16Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution()
    {
        return getHeader().hasPhysicalSize() ? getHeader().getYResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        getHeader().setYResolution(value);
        getHeader().setHasPhysicalSize(true);
    }

    @Override
    public int getWidth()
    {
        // dataLength holds the pixel width, and a plain cast narrows it to int.
        return (int)getHeader().getDataLength();
    }

    /**
     * These overrides map canvas properties onto header fields with other names: premultiplied
     * goes to the sRGB flag, active frame index to filterMethod, cache mode to transparent, and
     * background colour to sampleOffset. writePng reads them back under those field names.
     */
    @Override
    public boolean isPremultiplied()
    {
        return header.hasSRGBFlag();
    }

    @Override
    public void setPremultiplied(boolean value)
    {
        header.setSRGBFlag(value);
    }

    @Override
    public int getActiveFrameIndex()
    {
        return header.getFilterMethod();
    }

    @Override
    public void setActiveFrameIndex(int value)
    {
        header.setFilterMethod(value);
    }

    @Override
    public boolean hasAlphaChannel()
    {
        return header.isTransparent();
    }

    @Override
    public void onCacheModeChanged(boolean useCache)
    {
        header.setTransparent(useCache);
    }

    @Override
    public int getBackgroundColor()
    {
        return header.getSampleOffset();
    }

    @Override
    public void setBackgroundColor(int value)
    {
        header.setSampleOffset(value);
    }

    PngHeader getHeader()
    {
        return header;
    }

    public void setHeader(PngHeader value)
    {
        header = value;
        // Hands the header's palette to the canvas each time a header is installed, including when
        // that palette is null.
        setPalette(header.getPalette());
    }

    public static void writePng(DataStream initHeader, RasterImage2 sourceImage, ObjectItem jpegHeader)
    {
        // The options are validated before use, and the header then takes colour type, palette,
        // resolution and interlacing from them.
        jpegHeader.validate();
        PngHeader pngHeader = new PngHeader(jpegHeader);
        // The source's premultiplied flag lands in the sRGB flag, which later decides whether a
        // transparency chunk is written.
        pngHeader.setSRGBFlag(sourceImage.isPremultiplied());
        // Copies the source image's transparent colour, which tRNS is written from.
        if (pngHeader.hasSRGBFlag())
        {
            pngHeader.setFilterMethod(sourceImage.getActiveFrameIndex());
        }

        // The source's alpha flag decides whether a background chunk is written from the source's
        // background colour.
        pngHeader.setTransparent(sourceImage.hasAlphaChannel());
        if (pngHeader.isTransparent())
        {
            pngHeader.setSampleOffset(sourceImage.getBackgroundColor());
        }

        // Pixel width goes to dataLength and height goes to the width field, as in the
        // constructors.
        pngHeader.setDataLength(TypeUtils.castToUInt32(sourceImage.getWidth(), 9));
        pngHeader.setWidth(TypeUtils.castToUInt32(sourceImage.getHeight(), 9));
        PngDataStream stream = new PngDataStream(initHeader);
        {
            {
                // Signature bytes.
                byte[] template;
                template = PngTemplate.getBytes();
                stream.write(template, 0, template.length);
            }

            // Header.
            (new HeaderChunk(pngHeader)).write(stream);

            // Palette.
            if (pngHeader.getColorType() == PngColorType.IndexedColor)
                writePalette(stream, pngHeader);

            if (pngHeader.hasPhysicalSize())
            {
                // Resolution in pixels per meter (inches per meter factor).
                PhysicalSizeChunk chunk = new PhysicalSizeChunk();
                // For 96 dpi, 96 × 39.3701 = 3779.53 before TypeUtils.toInt makes it an int. Unit
                // specifier 1 marks the values as per metre.
                chunk.setXPixelsPerMeter(TypeUtils.toInt(pngHeader.getXResolution() * 39.3701));
                chunk.setYPixelsPerMeter(TypeUtils.toInt(pngHeader.getYResolution() * 39.3701));
                chunk.setUnitSpecifier(1);
                chunk.write(stream);
            }

            if (pngHeader.hasSRGBFlag())
            {
                // Only types without an alpha channel get a transparency chunk, because the alpha
                // types carry transparency in their samples.
                if ((pngHeader.getColorType() == PngColorType.Grayscale)
                    || (pngHeader.getColorType() == PngColorType.Truecolor)
                    || (pngHeader.getColorType() == PngColorType.IndexedColor))
                {
                    TransparencyChunk chunk = new TransparencyChunk();
                    byte[] bytes = null;
                    int value = pngHeader.getFilterMethod();
                    // The packed colour is split into red, green and blue from bits 23-16, 15-8
                    // and 7-0.
                    int dR = (value >> 16 & 0xFF);
                    int dG = (value >> 8 & 0xFF);
                    int dB = (value & 0xFF);
                    if (pngHeader.getColorType() == PngColorType.Grayscale)
                    {
                        // Single color grayscale (have Transparent color)
                        bytes = new byte[2];
                        // The result is a two-byte big-endian sample with the high byte left zero,
                        // and the gray value is the RGB average, so 255, 0, 0 gives 85.
                        bytes[1] = (byte) ((dR + dG + dB) / 3);
                    }

                    if (pngHeader.getColorType() == PngColorType.Truecolor)
                    {
                        // Single color Truecolor (have Transparent color)
                        bytes = new byte[6];
                        // Each channel is a 16-bit big-endian sample, so only the low byte of each
                        // pair is set and the high bytes stay zero.
                        bytes[1] = (byte) dR;
                        bytes[3] = (byte) dG;
                        bytes[5] = (byte) dB;
                    }

                    if (pngHeader.getColorType() == PngColorType.IndexedColor)
                    {
                        // Single color indexed (have Transparent index color)
                        if (pngHeader.getPalette() == null)
                        {
                            // Without a palette, a single byte is written from the low 8 bits of
                            // filterMethod.
                            bytes = new byte[1];
                            bytes[0] = (byte) pngHeader.getFilterMethod();
                        }
                        else
                        {
                            // Palette Alpha Values (all having alpha values)
                            int[] colors = pngHeader.getPalette().getColors();
                            // With a palette, each entry contributes one alpha byte from bits
                            // 31-24 of its colour, so 0x80FF0000 gives 0x80.
                            bytes = new byte[colors.length];
                            for (int i = 0; i < colors.length; i++)
                            {
                                bytes[i] = (byte) (colors[i] >> 24 & 0xFF);
                            }
                        }
                    }

                    chunk.setData(bytes);
                    chunk.write(stream);
                }
            }

            // Background.
            if (pngHeader.isTransparent())
            {
                ListItem chunk;
                // Truecolor types take the packed colour as is, gray types average its three
                // channels, and indexed looks the colour up in the palette.
                switch (pngHeader.getColorType())
                {
                    case PngColorType.TruecolorWithAlpha:
                    case PngColorType.Truecolor:
                        chunk = new BackgroundRgbChunk();
                        ((BackgroundRgbChunk) chunk).setColor(pngHeader.getSampleOffset());
                        break;
                    case PngColorType.GrayscaleWithAlpha:
                    case PngColorType.Grayscale:
                        chunk = new BackgroundGrayChunk();
                        // For example, 0x00306090 gives (48 + 96 + 144) / 3 = 96.
                        int value = pngHeader.getSampleOffset();
                        int dR = (value >> 16 & 0xFF);
                        int dG = (value >> 8 & 0xFF);
                        int dB = (value & 0xFF);
                        ((BackgroundGrayChunk) chunk).setGray(TypeUtils.castToUInt16((dR + dG + dB) / 3, 9));
                        break;
                    case PngColorType.IndexedColor:
                        chunk = new BackgroundPaletteChunk();
                        ColorMapData palette = pngHeader.getPalette();
                        // A missing palette fails here with an ImageAllocationException wrapping
                        // an ImageException, the same failure writePalette produces.
                        if (palette == null)
                        {
                            throw new ImageAllocationException(
                                StringUtils.EMPTY, new ImageException("You need to specify color palette."));
                        }

                        ((BackgroundPaletteChunk) chunk).setPaletteIndex(palette.getIndex(pngHeader.getSampleOffset()));
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }

                chunk.write(stream);
            }

            // Image data comes after every ancillary chunk written above and before the end chunk.
            writeImageData(stream, sourceImage, pngHeader);
            (new EndChunk()).write(stream);
        }
    }

    @Override
    protected void writeTo(DataStream initHeader)
    {
        // Rebuilds encoding options from this image's header: colour type, resolution as a
        // chromaticity pair, and interlacing. writePng reads the remaining properties from this
        // image through its overrides.
        ObjectItem pngHeader = new ObjectItem();
        pngHeader.setColorType(getHeader().getColorType());
        if (getHeader().hasPhysicalSize())
        {
            Chromaticity2 c = new Chromaticity2(getHeader().getXResolution(), getHeader().getYResolution());
            pngHeader.setChromaticity(c);
        }

        pngHeader.setInterlaced(getHeader().getInterlaceMethod() == 1);
        writePng(initHeader, this, pngHeader);
    }

    @Override
    protected void setSize(int width, int height)
    {
        // Height goes to the width field and width goes to dataLength, as in initHeader.
        getHeader().setWidth(TypeUtils.castToUInt32(height, 9));
        getHeader().setDataLength(TypeUtils.castToUInt32(width, 9));
    }

    /**
     * Writes the palette chunk, or throws if the header has no palette, so an indexed image cannot
     * be saved without one.
     */
    private static void writePalette(PngDataStream stream, PngHeader header)
    {
        ColorMapData palette = header.getPalette();
        if (palette == null)
        {
            throw new ImageAllocationException(
                StringUtils.EMPTY, new ImageException("You need to specify color palette."));
        }

        (new PaletteChunk(palette)).write(stream);
    }

    private static void writeImageData(PngDataStream stream, RasterImage2 sourceImage, PngHeader header)
    {
        // imageData receives rows from whichever path runs below and must be finished after all
        // rows are loaded.
        UnicodeStringItem imageData = new UnicodeStringItem(stream, header);
        // Tiled sources hand over raw data in a pixel format picked from the colour type; other
        // sources go through a row reader picked the same way.
        if (sourceImage.isTiled())
        {
            RawDataSettings2 settings = new RawDataSettings2();
            switch (header.getColorType())
            {
                case PngColorType.Grayscale:
                    settings.setPixelFormat(PixelFormat2.grayscale());
                    break;
                case PngColorType.TruecolorWithAlpha:
                    settings.setPixelFormat(PixelFormat2.rgba32Bpp());
                    break;
                case PngColorType.Truecolor:
                    settings.setPixelFormat(PixelFormat2.rgb24Bpp());
                    break;
                case PngColorType.IndexedColor:
                    settings.setPixelFormat(PixelFormat2.rgbIndexed8Bpp());
                    settings.setPixelSource(header.getPalette());
                    break;
                case PngColorType.GrayscaleWithAlpha:
                    settings.setPixelFormat(PixelFormat2.grayscaleAlpha16Bpp());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Colour map, palette and bits per pixel come from the source's own raw settings, not
            // from the header.
            settings.setColorMap(sourceImage.getRawDataSettings().getColorMap());
            settings.setPalette(sourceImage.getRawDataSettings().getPalette());
            settings.setBitsPerPixel(sourceImage.getRawDataSettings().getBitsPerPixel());
            // Bytes per row come from the width and the format's bits, so width 100 at 24 bits
            // gives 100 * 24 / 8 = 300, and integer division truncates any remainder.
            settings.setStride(sourceImage.getWidth() * settings.getPixelFormat().getBitsPerPixel() / 8);
            DescriptorItem callback = new DescriptorItem(header, imageData);
            sourceImage.loadRawData(sourceImage.getRectangle(), settings, callback);
        }
        else
        {
            RowReader callback = null;
            DescriptorItem d = new DescriptorItem(header, imageData);
            switch (header.getColorType())
            {
                case PngColorType.Grayscale:
                    callback = new GrayscaleRowReader(d);
                    break;
                case PngColorType.TruecolorWithAlpha:
                    callback = new TruecolorAlphaRowReader(d);
                    break;
                case PngColorType.Truecolor:
                    callback = new TruecolorRowReader(d);
                    break;
                case PngColorType.IndexedColor:
                    // The indexed reader is the only one that is given the header's palette.
                    callback = new IndexedRowReader(d, header.getPalette());
                    break;
                case PngColorType.GrayscaleWithAlpha:
                    callback = new GrayscaleAlphaRowReader(d);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            sourceImage.loadPixelsCallback(sourceImage.getRectangle(), callback);
        }

        // Complete the image data.
        imageData.finish();
    }

    private void setSurface(DoubleArrayItem surface, int width, int height, int format)
    {
        setSurface(surface);
        // A decoder surface brings its own header through getStream; any other surface gets a new
        // header built from the given size and format.
        if (surface instanceof PngDecoder)
            setHeader(((PngDecoder) surface).getStream());
        else
            initHeader(width, height, format);
    }

    private void initHeader(int width, int height, int format)
    {
        // Height is checked before width, so when both are invalid the height message is the one
        // reported.
        if (height <= 0)
        {
            throw new ImageException("The height should be positive.");
        }

        if (width <= 0)
        {
            throw new ImageException("The width should be positive.");
        }

        PngHeader pngHeader = new PngHeader();
        setHeader(pngHeader);
        pngHeader.setColorType(format);
        pngHeader.setWidth((long) height);
        pngHeader.setDataLength((long) width);
        // Every header created here gets bit depth 8, whatever the format.
        pngHeader.setBitDepth((byte) 8);
        copyHeader(getHeader());
    }

    /**
     * Goes through setHeader, so the palette hand-off to the canvas runs as well.
     */
    private void copyHeader(PngHeader pngHeader)
    {
        setHeader(pngHeader);
    }
}
