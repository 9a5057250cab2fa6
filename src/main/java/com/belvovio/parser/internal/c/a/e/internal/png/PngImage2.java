/*
 * Encodes a raster as a PNG byte stream and also acts as a RasterLoader whose state lives in a
 * PngHeader. writeImage builds a header from PngOptions2 plus values read from the source image,
 * then writes through a PngStreamWriter in a fixed order: signature, header chunk, palette,
 * physical size, transparency data, a second colour chunk, deflated pixels and end chunk.
 * writePixels either fetches raw region data or feeds rows through a colour-type-specific
 * RowWriter; both routes go into a ScanlineEncoder over one DeflateWriter. writeTo re-enters
 * writeImage with options rebuilt from the instance's own header.
 */
package com.belvovio.parser.internal.c.a.e.internal.png;

import com.belvovio.parser.internal.c.a.e.internal.chunks.ChunkWriter;
import com.belvovio.parser.internal.c.a.e.internal.chunks.EndChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.GrayscaleChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.HeaderChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.IndexedChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.PaletteWriter;
import com.belvovio.parser.internal.c.a.e.internal.chunks.PhysicalChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.RgbChunk;
import com.belvovio.parser.internal.c.a.e.internal.chunks.TransparencyChunk;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.PngSignature;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RasterLoader;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.encoder.DeflateWriter;
import com.belvovio.parser.internal.c.a.e.internal.encoder.ScanlineEncoder;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateCodecException;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.PngOptions2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.GrayscaleAlphaRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.GrayscaleRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.IndexedRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.RgbRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.RgbaRowWriter;
import com.belvovio.parser.internal.c.a.e.internal.rowwriter.RowWriter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

public class PngImage2 extends RasterLoader {
    /**
     * Shared state read by every override below. It is set through setHeader, which also binds the
     * header's palette.
     */
    private PngHeader header;

    /**
     * Colour type 2 is PNG truecolour RGB.
     */
    public PngImage2(int width, int height) {
        this(width, height, 2);
    }

    public PngImage2(int width, int height, int colorType) {
        this.initialize(width, height, colorType);
    }

    /**
     * Returns the header's data size, which initialize and setDimensions fill from the height.
     */
    @Override
    public int getDataSize() {
        return TypeHelper.toInt(Long.valueOf(this.getHeader().getDataSize()), 10);
    }

    @Override
    public PixelFormat2 getDefaultColor() {
        switch (this.getHeader().getColorType()) {
            case 3:
                return PixelFormat2.rgbIndexed8Bpp();
            case 0:
                return PixelFormat2.grayscale();
            case 4:
                return PixelFormat2.grayscaleAlpha16Bpp();
            case 2:
                return PixelFormat2.rgb24BppAlt();
            case 6:
                return PixelFormat2.rgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Returns the header's size limit, which initialize and setDimensions fill from the width.
     */
    @Override
    public int getSizeLimit() {
        return TypeHelper.toInt(Long.valueOf(this.getHeader().getSizeLimit()), 10);
    }

    /**
     * These overrides expose header fields through RasterLoader queries, so when writeImage is
     * given this image it reads them back. isIndexed reports transparentColorSet, and getOffset
     * reports the transparent colour.
     */
    @Override
    public boolean isIndexed() {
        return this.header.isTransparentColorSet();
    }

    /**
     * Stores the disposing flag as transparentColorSet, so a later write reads it as whether a
     * transparent colour is set.
     */
    @Override
    public void disposeCore(boolean disposing) {
        this.header.setTransparentColorSet(disposing);
    }

    @Override
    public int getOffset() {
        return this.header.getTransparentColor();
    }

    @Override
    public boolean isTransparencySet() {
        return this.header.isTransparencySet();
    }

    /**
     * Returns the header's height field, which writeImage treats as a packed colour when
     * transparency is set.
     */
    @Override
    public int getHeight() {
        return this.header.getHeight();
    }

    PngHeader getHeader() {
        return this.header;
    }

    /**
     * header must be non-null. bindBuffer receives its palette, which is null for headers built by
     * the no-argument constructor.
     */
    public void setHeader(PngHeader header) {
        this.header = header;
        this.bindBuffer(this.header.getPalette());
    }

    /**
     * Options are validated and turned into a header, and image values are merged in before
     * anything is written. Chunks then follow the order PNG requires: the header chunk right after
     * the signature and the end chunk last. A missing palette throws only after the signature and
     * header chunk are already in the stream.
     */
    public static void writeImage(Stream stream, CachedRasterSource image, PngOptions2 options) {
        options.validateColorType();
        PngHeader header = new PngHeader(options);
        header.setTransparentColorSet(image.isIndexed());
        // When set, the transparent colour is taken from the image.
        if (header.isTransparentColorSet()) {
            header.setTransparentColor(image.getOffset());
        }

        header.setTransparencySet(image.isTransparencySet());
        if (header.isTransparencySet()) {
            header.setHeight(image.getHeight());
        }

        // Both size values pass through TypeHelper.wrapValue before being stored as longs.
        header.setSizeLimit(TypeHelper.wrapValue(Integer.valueOf(image.getSizeLimit()), 9));
        header.setDataSize(TypeHelper.wrapValue(Integer.valueOf(image.getDataSize()), 9));

        PngStreamWriter writer = new PngStreamWriter(stream);
        byte[] signature = PngSignature.getSignature();
        writer.write(signature, 0, signature.length);

        HeaderChunk headerChunk = new HeaderChunk(header);
        headerChunk.write(writer);
        // The palette chunk is written only for colour type 3. writePalette throws
        // CompressionException when the options carry no palette.
        if (header.getColorType() == 3) {
            writePalette(writer, header);
        }

        if (header.isPhysicalDimensionsSet()) {
            PhysicalChunk physChunk = new PhysicalChunk();
            // Densities are multiplied by inches per metre before conversion, so a density of 96
            // becomes about 3779.53 before TypeHelper.toInt.
            double inchInMeter = 39.3701D;
            physChunk.setPixelsPerMeterX(TypeHelper.toInt(Double.valueOf(header.getPixelsPerMeterX() * inchInMeter), 14));
            physChunk.setPixelsPerMeterY(TypeHelper.toInt(Double.valueOf(header.getPixelsPerMeterY() * inchInMeter), 14));
            physChunk.setUnit(1);
            physChunk.write(writer);
        }

        // Only colour types 0, 2 and 3 get this chunk, which guarantees bytes is assigned below.
        if (header.isTransparentColorSet() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] bytes = null;
            int tColor = header.getTransparentColor();
            // Splits the packed colour into its three low bytes: 0x1E3C5A gives red 30, green 60
            // and blue 90.
            byte red = TypeHelper.toByte(Integer.valueOf(tColor >> 16 & 255), 9);
            byte green = TypeHelper.toByte(Integer.valueOf(tColor >> 8 & 255), 9);
            byte blue = TypeHelper.toByte(Integer.valueOf(tColor & 255), 9);
            // Grey: one 16-bit value written high byte first. The high byte stays 0 and the low
            // byte is the mean of the three components, so 30, 60 and 90 give 60.
            if (header.getColorType() == 0) {
                bytes = new byte[2];
                bytes[0] = 0;
                bytes[1] = TypeHelper.toByte(Integer.valueOf((TypeHelper.toInt(Byte.valueOf(red), 6) + TypeHelper.toInt(Byte.valueOf(green), 6) + TypeHelper.toInt(Byte.valueOf(blue), 6)) / 3), 9);
            }

            // RGB: three 16-bit values. The new array is zero-filled, so only the low bytes at odd
            // positions carry red, green and blue.
            if (header.getColorType() == 2) {
                bytes = new byte[6];
                bytes[1] = red;
                bytes[3] = green;
                bytes[5] = blue;
            }

            // Indexed without a palette: one byte holding the colour's low 8 bits. Indexed with a
            // palette: one byte per entry, taken from bits 24–31 of each value, so 0x80FF0000
            // contributes 0x80.
            if (header.getColorType() == 3) {
                if (header.getPalette() == null) {
                    bytes = new byte[1];
                    bytes[0] = (byte) header.getTransparentColor();
                } else {
                    int[] values = header.getPalette().getValues();
                    bytes = new byte[values.length];

                    for (int i = 0; i < values.length; ++i) {
                        bytes[i] = (byte) (values[i] >> 24 & 255);
                    }
                }
            }

            transparencyChunk.setData(bytes);
            transparencyChunk.write(writer);
        }

        // Writes the header's height value as a colour chunk whose form depends on the colour
        // type. Type 3 maps the value through the palette's getCodeFor.
        if (header.isTransparencySet()) {
            ChunkWriter tcd1;
            GrayscaleChunk greychunk;
            int colval;
            HuffmanTable pal;
            switch (header.getColorType()) {
                case 3:
                    IndexedChunk paletteChunk = new IndexedChunk();
                    pal = header.getPalette();
                    if (pal == null) {
                        throw new CompressionException(StringHelper.COMPRESSION_ERROR, new InflateCodecException("You need to specify color palette."));
                    }

                    paletteChunk.setPalette(pal.getCodeFor(header.getHeight()));
                    tcd1 = paletteChunk;
                    break;
                case 0:
                case 4:
                    greychunk = new GrayscaleChunk();
                    colval = header.getHeight();
                    // Average of the red, green and blue components.
                    greychunk.setValue(TypeHelper.truncate(Integer.valueOf(((colval >> 16 & 255) + (colval >> 8 & 255) + (colval & 255)) / 3), 9));
                    tcd1 = greychunk;
                    break;
                case 2:
                case 6:
                    // Colour types 2 and 6 pass the whole packed value through unchanged.
                    RgbChunk c = new RgbChunk();
                    c.setValue(header.getHeight());
                    tcd1 = c;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            tcd1.write(writer);
        }

        // Pixel data follow all descriptive chunks, and the end chunk closes the stream.
        writePixels(writer, image, header);
        EndChunk endChunk = new EndChunk();
        endChunk.write(writer);
    }

    @Override
    protected void writeTo(Stream stream) {
        // Only colour type, physical density and interlacing are copied into the fresh options.
        // Every other option keeps the value the PngOptions2 constructor gives it, and this image
        // itself is the pixel source.
        PngOptions2 options = new PngOptions2();
        options.setColorType(this.getHeader().getColorType());
        if (this.getHeader().isPhysicalDimensionsSet()) {
            // The header's stored densities are passed in, and writeImage multiplies them by
            // 39.3701 when it writes the physical chunk.
            options.setPhysicalDimensions(new Palette(this.getHeader().getPixelsPerMeterX(), this.getHeader().getPixelsPerMeterY()));
        }

        options.setInterlaced(TypeHelper.toInt(Byte.valueOf(this.getHeader().getInterlaceMethod()), 6) == 1);
        writeImage(stream, this, options);
    }

    @Override
    protected void setDimensions(int width, int height) {
        // The height goes into the data size and the width into the size limit, matching
        // initialize.
        this.getHeader().setDataSize(TypeHelper.wrapValue(Integer.valueOf(height), 9));
        this.getHeader().setSizeLimit(TypeHelper.wrapValue(Integer.valueOf(width), 9));
    }

    private static void writePalette(PngStreamWriter writer, PngHeader header) {
        HuffmanTable pal = header.getPalette();
        if (pal == null) {
            throw new CompressionException(StringHelper.COMPRESSION_ERROR, new InflateCodecException("You need to specify color palette."));
        } else {
            PaletteWriter paletteWriter = new PaletteWriter(pal);
            paletteWriter.write(writer);
        }
    }

    /**
     * Region-based images hand raw data to fetchRawData, with a RectangleI describing the target
     * colour layout. Other images are pushed row by row through a RowWriter matching the colour
     * type. Both paths feed a ScanlineEncoder over the same DeflateWriter, and release is called
     * on it once the pixel data have been passed on.
     */
    private static void writePixels(PngStreamWriter writer, CachedRasterSource image, PngHeader header) {
        DeflateWriter deflater = new DeflateWriter(writer, header);
        if (image.isRegionBased()) {
            RectangleI source = new RectangleI();
            // Same colour-type mapping as getDefaultColor; indexed data also carries the header
            // palette.
            switch (header.getColorType()) {
                case 3:
                    source.setColor(PixelFormat2.rgbIndexed8Bpp());
                    source.setPalette(header.getPalette());
                    break;
                case 0:
                    source.setColor(PixelFormat2.grayscale());
                    break;
                case 4:
                    source.setColor(PixelFormat2.grayscaleAlpha16Bpp());
                    break;
                case 2:
                    source.setColor(PixelFormat2.rgb24BppAlt());
                    break;
                case 6:
                    source.setColor(PixelFormat2.rgba32Bpp());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Bits per pixel and bits per sample are both copied from the raster info.
            source.setBitsPerPixel(image.getRasterInfo().getBitsPerPixel());
            source.setBitsPerSample(image.getRasterInfo().getBitsPerSample());
            source.setWidth(image.getRasterInfo().getWidth());
            // Height receives getSizeLimit times bytes per pixel. For a PngImage2 source
            // getSizeLimit is the width, so width 100 at 24 bits per pixel gives 300.
            source.setHeight(image.getSizeLimit() * source.getColor().getBitsPerPixel() / 8);
            ScanlineEncoder bufferedCodec = new ScanlineEncoder(header, deflater);
            image.fetchRawData(image.getPixelSource().getStream(), source, bufferedCodec);
        } else {
            ScanlineEncoder bufferedCodec = new ScanlineEncoder(header, deflater);
            RowWriter rowWriter;
            switch (header.getColorType()) {
                case 3:
                    rowWriter = new IndexedRowWriter(bufferedCodec, header.getPalette());
                    break;
                case 0:
                    rowWriter = new GrayscaleRowWriter(bufferedCodec);
                    break;
                case 4:
                    rowWriter = new GrayscaleAlphaRowWriter(bufferedCodec);
                    break;
                case 2:
                    rowWriter = new RgbRowWriter(bufferedCodec);
                    break;
                case 6:
                    rowWriter = new RgbaRowWriter(bufferedCodec);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            image.writeRows(image.getPixelSource().getStream(), rowWriter);
        }

        deflater.release();
    }

    /**
     * Height is checked before width, so when both are invalid the height message is thrown. The
     * data size holds the height, the size limit holds the width, and bit depth defaults to 8.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new InflateCodecException("The height should be positive.");
        } else if (width <= 0) {
            throw new InflateCodecException("The width should be positive.");
        } else {
            this.setHeader(new PngHeader());
            this.getHeader().setColorType(colorType);
            this.getHeader().setDataSize(TypeHelper.wrapValue(Integer.valueOf(height), 9));
            this.getHeader().setSizeLimit(TypeHelper.wrapValue(Integer.valueOf(width), 9));
            this.getHeader().setBitDepth((byte) 8);
            this.applyHeader(this.getHeader());
        }
    }

    /**
     * Passes the header to setHeader, so bindBuffer runs again with the same palette.
     */
    private void applyHeader(PngHeader header) {
        this.setHeader(header);
    }

}
