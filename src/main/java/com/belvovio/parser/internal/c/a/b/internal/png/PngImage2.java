/*
 * Keeps all image state in one PngHeader and maps the base image API onto its fields: width lives
 * in sourceLength, height in transparentColor, and the transparent, active-frame, indexed and
 * background-ARGB accessors read and write the header's background and transparency fields. Every
 * constructor path ends in setHeader, which also hands the header's palette to the base class.
 * writePng builds a fresh header from the options plus the raster's flags and size. It then writes
 * the signature, the header chunk, optional palette, pHYs, background and transparency chunks,
 * then the pixel data and the end chunk. saveData turns this image's header back into options and
 * calls writePng.
 */
package com.belvovio.parser.internal.c.a.b.internal.png;

import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.BarPattern;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.EndChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.GrayscaleTransparencyChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.HeaderChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.PaletteChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.PaletteTransparencyChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.PhysicalPixelChunk;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.RowUpsampler;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.chunks.TruecolorTransparencyChunk;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.PngDecoder;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.faults.ImageSaveException;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeContext;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Resolution;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.options.PngOptions;
import com.belvovio.parser.internal.pixelcodec.Argb32Encoder;
import com.belvovio.parser.internal.pixelcodec.Gray16Encoder;
import com.belvovio.parser.internal.pixelcodec.GrayEncoder;
import com.belvovio.parser.internal.pixelcodec.PaletteEncoder;
import com.belvovio.parser.internal.pixelcodec.PixelEncoder;
import com.belvovio.parser.internal.pixelcodec.Rgb24Encoder;
import com.belvovio.parser.internal.c.a.b.internal.png2.PngImageReader;
import com.belvovio.parser.internal.c.a.b.internal.png2.PngPixelDecoder;
import com.belvovio.parser.internal.c.a.b.internal.png2.TileBufferEncoder;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * PNG image.
 */
public class PngImage2 extends DecodeContext
{

    private PngHeader header;

    /**
     * Initializes a new instance of the PngImage class.
     *
     * @param width  The width of the image.
     * @param height The height of the image.
     */
    public PngImage2(int width, int height)
    {
        // Defaults to TRUECOLOR; initialize then fixes the bit depth at 8 per sample.
        this(width, height, ColorType2.TRUECOLOR);
    }

    /**
     * Initializes a new instance of the PngImage class.
     *
     * @param width     The width of the image.
     * @param height    The height of the image.
     * @param colorType Color type of image.
     */
    public PngImage2(int width, int height, int colorType)
    {
        // Throws NullValueException for a non-positive width or height before any header exists.
        initialize(width, height, colorType);
    }

    /**
     * Initializes a new instance of the PngImage class.
     *
     * @param image  The PNG options.
     * @param width  The width of image.
     * @param height The height of the image.
     */
    public PngImage2(PngOptions image, int width, int height)
    {
        // The header constructor leaves bit depth at its default, so only the options fields,
        // width and height are filled here.
        setHeader(new PngHeader(image));
        getHeader().setSourceLength(TypeUtils.castToLong(width, 9));
        getHeader().setTransparentColor(TypeUtils.castToLong(height, 9));
        applyHeader(getHeader());
    }

    /**
     * Initializes from Png header and image loader
     *
     * @param header Png header data
     * @param loader Image loader.
     */
    public PngImage2(PngHeader header, ImageLoader loader)
    {
        // The loader is set before the header so it is in place when setHeader pushes the palette
        // to the base class.
        setLoader(loader);
        applyHeader(header);
    }

    /**
     * Returns bits per pixel rather than per sample: the header depth times the samples of the
     * color type, e.g. depth 8 with TRUECOLOR_WITH_ALPHA gives 8 * 4 = 32.
     */
    @Override
    public int getBitDepth()
    {
        switch (header.getColorType()) {
            case ColorType2.GRAYSCALE:
                return TypeUtils.castToInt(getHeader().getBitDepth(), 6);
            case ColorType2.TRUECOLOR:
                return TypeUtils.castToInt(getHeader().getBitDepth(), 6) * 3;
            case ColorType2.INDEXED_COLOR:
                return TypeUtils.castToInt(getHeader().getBitDepth(), 6);
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return TypeUtils.castToInt(getHeader().getBitDepth(), 6) * 2;
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return TypeUtils.castToInt(getHeader().getBitDepth(), 6) * 4;
        }

        // An unknown color type falls back to the per-sample depth instead of throwing, unlike
        // getDefaultColor.
        return TypeUtils.castToInt(getHeader().getBitDepth(), 6);
    }

    @Override
    public int getHeight()
    {
        // Height is stored in the header's transparentColor field and narrowed to int on the way
        // out.
        return TypeUtils.castToInt(getHeader().getTransparentColor(), 10);
    }

    @Override
    public double getHorizontalResolution()
    {
        // Without resolution info in the header the base class value is used.
        if (getHeader().getHasResolution()) {
            return getHeader().getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        this.getHeader().setHorizontalResolution(value);
        // Setting either axis marks the header as having resolution, so the other axis then reads
        // the header's stored value instead of the base class fallback.
        getHeader().setHasResolution(true);
    }

    @Override
    public ByteBuffer2 getDefaultColor()
    {
        // Maps each of the five color types to its pixel format; any other value throws
        // ArgumentOutOfRangeException2.
        switch (getHeader().getColorType()) {
            case ColorType2.GRAYSCALE:
                return ByteBuffer2.getGrayscale();
            case ColorType2.TRUECOLOR:
                return ByteBuffer2.getRgb();
            case ColorType2.INDEXED_COLOR:
                return ByteBuffer2.getIndexed();
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return ByteBuffer2.getGrayscaleAlpha();
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return ByteBuffer2.getRgba();
        }

        throw new ArgumentOutOfRangeException2();
    }

    @Override
    public double getVerticalResolution()
    {
        return getHeader().getHasResolution() ? getHeader().getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        this.getHeader().setVerticalResolution(value);
        getHeader().setHasResolution(true);
    }

    @Override
    public int getWidth()
    {
        // Width is stored in the header's sourceLength field.
        return TypeUtils.castToInt(getHeader().getSourceLength(), 10);
    }

    @Override
    public boolean isTransparent()
    {
        // Backed by hasBackgroundColor; writePng reads this flag from the raster to decide whether
        // to emit the background chunk.
        return header.getHasBackgroundColor();
    }

    @Override
    public void setTransparent(boolean value)
    {
        header.setHasBackgroundColor(value);
    }

    @Override
    public int getActiveFrame()
    {
        // The active frame value is the header's backgroundColor, which writePng splits into RGB
        // bytes.
        return header.getBackgroundColor();
    }

    @Override
    public void setActiveFrame(int value)
    {
        header.setBackgroundColor(value);
    }

    @Override
    public boolean isIndexed()
    {
        // Backed by hasTransparency, which decides whether writePng emits a transparency chunk.
        return header.getHasTransparency();
    }

    @Override
    public void setPremultiplied(boolean value)
    {
        header.setHasTransparency(value);
    }

    @Override
    public int getBackgroundArgb()
    {
        // Returns the header's transparentIndex, which writePng uses as the transparent color.
        return header.getTransparentIndex();
    }

    @Override
    public void setAlpha(int value)
    {
        header.setTransparentIndex(value);
    }

    PngHeader getHeader()
    {
        return header;
    }

    public void setHeader(PngHeader value)
    {
        // The value must not be null, since its palette is read immediately and passed to the base
        // class.
        header = value;
        setPalette(header.getPalette());
    }

    /**
     * Writes the raster image.
     *
     * @param stream The stream.
     * @param raster The raster image.
     * @param image  The PNG options.
     */
    public static void writePng(AbstractStream stream, RasterImageBase raster, PngOptions image)
    {
        // Options are validated before any byte reaches the stream.
        image.validate();
        PngHeader header = new PngHeader(image);
        // These raster getters feed the header's background and transparency fields, so a
        // PngImage2 written here keeps its own header values.
        header.setHasBackgroundColor(raster.isTransparent());
        if (header.getHasBackgroundColor()) {
            header.setBackgroundColor(raster.getActiveFrame());
        }

        header.setHasTransparency(raster.isIndexed());
        if (header.getHasTransparency()) {
            header.setTransparentIndex(raster.getBackgroundArgb());
        }

        header.setSourceLength(TypeUtils.castToLong(raster.getWidth(), 9));
        header.setTransparentColor(TypeUtils.castToLong(raster.getHeight(), 9));
        PngBinaryStream pngStream = new PngBinaryStream(stream);
        // The signature and then the header chunk must come first, as the PNG format requires.
        byte[] bytes = PngDecoder.getPngSignature();
        pngStream.writeBytes(bytes, 0, bytes.length);
        new HeaderChunk(header).write(pngStream);
        // Only indexed images get a palette chunk; writePalette throws ImageSaveException if none
        // was given.
        if (header.getColorType() == ColorType2.INDEXED_COLOR) {
            writePalette(pngStream, header);
        }

        if (header.getHasResolution()) {
            PhysicalPixelChunk pHYsChunk = new PhysicalPixelChunk();
            // inches per meter: converts dpi to pixels per meter
            double cm = 39.3701;
            pHYsChunk.setPixelsPerUnitX(TypeUtils.castToInt(header.getHorizontalResolution() * cm, 14));
            pHYsChunk.setPixelsPerUnitY(TypeUtils.castToInt(header.getVerticalResolution() * cm, 14));
            // Unit specifier 1 marks the pixel counts as per meter.
            pHYsChunk.setUnitSpecifier(1);
            pHYsChunk.write(pngStream);
        }

        // Alpha color types never get this chunk; only grayscale, truecolor and indexed do.
        if (header.getHasBackgroundColor() && (header.getColorType() == ColorType2.GRAYSCALE ||
                header.getColorType() ==  ColorType2.TRUECOLOR ||
                header.getColorType() == ColorType2.INDEXED_COLOR)) {
            BarPattern atbChunk = new BarPattern();
            byte[] data = null;
            int colour = header.getBackgroundColor();
            // Splits the stored color as 0xRRGGBB, e.g. 0x102030 gives r 16, g 32, b 48.
            byte r = TypeUtils.castToByte((colour >> 16) & 0xFF, 9);
            byte g = TypeUtils.castToByte((colour >> 8) & 0xFF, 9);
            byte b = TypeUtils.castToByte(colour & 0xFF, 9);
            if (header.getColorType() == ColorType2.GRAYSCALE) {
                // Grayscale stores one 16-bit big-endian sample with a zero high byte; the low
                // byte is the plain RGB average, 32 for 0x102030.
                data = new byte[2];
                data[0] = 0;
                data[1] = TypeUtils.castToByte(
                        (TypeUtils.castToInt(r, 6) + TypeUtils.castToInt(g, 6) + TypeUtils.castToInt(b, 6)) / 3,
                        9);
            }

            if (header.getColorType() == ColorType2.TRUECOLOR) {
                // Truecolor stores three 16-bit samples, each with a zero high byte and the
                // channel value in the low byte.
                data = new byte[6];
                data[1] = r;
                data[3] = g;
                data[5] = b;
            }

            if (header.getColorType() == ColorType2.INDEXED_COLOR) {
                // With no palette a single byte holding the low 8 bits of the background color is
                // written.
                if (header.getPalette() == null) {
                    data = new byte[1];
                    data[0] = (byte) header.getBackgroundColor();
                } else {
                    // With a palette the data has one byte per entry, each taken from the top 8
                    // bits (alpha) of that entry's ARGB value.
                    int[] palArgb = header.getPalette().getEntries();
                    data = new byte[palArgb.length];
                    for (int i = 0; i < palArgb.length; i++) {
                        byte alpha = (byte) ((palArgb[i] >> 24) & 0xFF);
                        data[i] = alpha;
                    }
                }
            }

            atbChunk.setData(data);
            atbChunk.write(pngStream);
        }

        if (header.getHasTransparency()) {
            RowUpsampler trnsChunk = null;
            // The transparency chunk variant depends on the color type; any unknown type throws
            // before anything is written for it.
            switch (header.getColorType()) {
                case ColorType2.INDEXED_COLOR: {
                    PaletteTransparencyChunk paletteTRNSChunk = new PaletteTransparencyChunk();
                    IndexedPalette pal = header.getPalette();
                    if (pal == null) {
                        throw new ImageSaveException(
                                StringUtils.EMPTY, new NullValueException(
                                "You need to specify color palette."));
                    }

                    // The transparent color is matched to the nearest palette entry rather than
                    // required to be an exact entry.
                    paletteTRNSChunk.setPaletteIndex(pal.getNearestColorIndex(header.getTransparentIndex()));
                    trnsChunk = paletteTRNSChunk;
                }
                break;
                case ColorType2.TRUECOLOR:
                case ColorType2.TRUECOLOR_WITH_ALPHA: {
                    TruecolorTransparencyChunk indexedTRNSChunk = new TruecolorTransparencyChunk();
                    indexedTRNSChunk.setColor(header.getTransparentIndex());
                    trnsChunk = indexedTRNSChunk;
                }
                break;
                case ColorType2.GRAYSCALE:
                case ColorType2.GRAYSCALE_WITH_ALPHA: {
                    GrayscaleTransparencyChunk gtChunk = new GrayscaleTransparencyChunk();
                    int t = header.getTransparentIndex();
                    // Gray level is the average of the RGB channels of the transparent color, e.g.
                    // 0x102030 gives (16 + 32 + 48) / 3 = 32.
                    int lum = (((((t >> 16) & 0xFF) + ((t >> 8) & 0xFF) + ((t) & 0xFF)) / 3));
                    gtChunk.setGrayLevel(TypeUtils.castToUnsignedShort(lum, 9));
                    trnsChunk = gtChunk;
                }
                break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            trnsChunk.write(pngStream);
        }

        // Pixel data must precede the end chunk, which is always written last.
        writeImageData(pngStream, raster, header);
        new EndChunk().write(pngStream);
    }

    @Override
    protected void saveData(AbstractStream stream)
    {
        // Only color type, resolution and interlacing are carried into the options; background,
        // transparency and size reach writePng through this image's own getters.
        PngOptions image = new PngOptions();
        image.setColorType(getHeader().getColorType());
        if (getHeader().getHasResolution()) {
            image.setResolution(new Resolution(getHeader().getHorizontalResolution(),
                    getHeader().getVerticalResolution()));
        }

        // Interlace method 1 becomes interlaced; any other value writes non-interlaced.
        image.setInterlaced(TypeUtils.castToInt(getHeader().getInterlaceMethod(), 6) == 1);
        writePng(stream, this, image);
    }

    @Override
    protected void updateDimensions(int width, int height)
    {
        // Height goes to transparentColor and width to sourceLength, matching getHeight and
        // getWidth.
        getHeader().setTransparentColor(TypeUtils.castToLong(height, 9));
        getHeader().setSourceLength(TypeUtils.castToLong(width, 9));
    }

    private static void writePalette(PngBinaryStream stream, PngHeader header)
    {
        IndexedPalette pal = header.getPalette();
        if (pal == null) {
            throw new ImageSaveException(StringUtils.EMPTY, new NullValueException(
                    "You need to specify color palette."));
        }

        // A non-null palette is checked again here because writePng calls this before the
        // transparency step checks it.
        new PaletteChunk(pal).write(stream);
    }

    private static void writeImageData(PngBinaryStream stream, RasterImageBase raster, PngHeader header)
    {
        // The pixel decoder writes through the same stream and header; it is closed after either
        // encoding path below.
        PngPixelDecoder pngPixelsReader = new PngPixelDecoder(stream, header);
        // A ready raster supplies raw data converted to the target format; otherwise pixels go
        // through a PixelEncoder chosen by color type.
        if (raster.isReady()) {
            FrameFormat options = new FrameFormat();
            switch (header.getColorType()) {
                case ColorType2.GRAYSCALE:
                    options.setPixelFormat(ByteBuffer2.getGrayscale());
                    break;
                case ColorType2.TRUECOLOR:
                    options.setPixelFormat(ByteBuffer2.getRgb());
                    break;
                case ColorType2.INDEXED_COLOR:
                    options.setPixelFormat(ByteBuffer2.getIndexed());
                    // Indexed output needs the palette in the format so raw pixels can be mapped
                    // to indices.
                    options.setPalette(header.getPalette());
                    break;
                case ColorType2.GRAYSCALE_WITH_ALPHA:
                    options.setPixelFormat(ByteBuffer2.getGrayscaleAlpha());
                    break;
                case ColorType2.TRUECOLOR_WITH_ALPHA:
                    options.setPixelFormat(ByteBuffer2.getRgba());
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            options.setDitheringMethod(raster.getDataSettings().getDitheringMethod());
            options.setColorConverter(raster.getDataSettings().getColorConverter());
            options.setFallbackIndex(raster.getDataSettings().getFallbackIndex());
            // Line size in bytes is width times bits per pixel divided by 8, e.g. a width of 10 at
            // 24 bits gives 30.
            options.setLineSize(raster.getWidth() * options.getPixelFormat().getBitsPerPixel() / 8);
            TileBufferEncoder tileBufferEncoder = new TileBufferEncoder(header, pngPixelsReader);
            raster.processRawData(raster.getBounds().toRectangle(), options, tileBufferEncoder);
        } else {
            TileBufferEncoder tileBufferEncoder = new TileBufferEncoder(header, pngPixelsReader);
            PixelEncoder encoder;
            // Each encoder matches a color type and writes into the same TileBufferEncoder;
            // INDEXED_COLOR also receives the header palette.
            switch (header.getColorType()) {
                case ColorType2.GRAYSCALE:
                    encoder = new GrayEncoder(tileBufferEncoder);
                    break;
                case ColorType2.TRUECOLOR:
                    encoder = new Rgb24Encoder(tileBufferEncoder);
                    break;
                case ColorType2.INDEXED_COLOR:
                    encoder = new PaletteEncoder(tileBufferEncoder, header.getPalette());
                    break;
                case ColorType2.GRAYSCALE_WITH_ALPHA:
                    encoder = new Gray16Encoder(tileBufferEncoder);
                    break;
                case ColorType2.TRUECOLOR_WITH_ALPHA:
                    encoder = new Argb32Encoder(tileBufferEncoder);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            raster.processPixels(raster.getBounds().toRectangle(), encoder);
        }

        // Closing runs after either path has pushed all rows through the decoder.
        pngPixelsReader.close();
    }

    private void initFromSource(ImageLoader source, int width, int height, int colorType)
    {
        setLoader(source);
        // A PngImageReader loader supplies its parsed header; any other or null loader gets a
        // fresh header from the given size and color type.
        if (source != null && TypeUtils.isInstance(source, PngImageReader.class)) {
            setHeader(((PngImageReader) source).getInfo());
        } else {
            initialize(width, height, colorType);
        }
    }

    private void initialize(int width, int height, int colorType)
    {
        // Height is checked before width, so when both are invalid the height message is reported.
        if (height <= 0) {
            throw new NullValueException("The height should be positive.");
        }

        if (width <= 0) {
            throw new NullValueException("The width should be positive.");
        }

        setHeader(new PngHeader());
        getHeader().setColorType(colorType);
        getHeader().setTransparentColor(TypeUtils.castToLong(height, 9));
        getHeader().setSourceLength(TypeUtils.castToLong(width, 9));
        // New images always use 8 bits per sample.
        getHeader().setBitDepth((byte) 8);
        applyHeader(getHeader());
    }

    private void applyHeader(PngHeader pngHeader)
    {
        // Routing through setHeader keeps the base class palette in step with the header.
        setHeader(pngHeader);
    }
}
