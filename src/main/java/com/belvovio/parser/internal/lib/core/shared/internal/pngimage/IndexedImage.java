/*
 * Keeps a raster's size, color type, bit depth and palette in an ImageHeaderInfo and writes
 * rasters out as a PNG stream. The constructors check the size and build a new header. The size,
 * compression, interlace and frame accessors all read through that header, so it has to be set
 * before any of them runs. save turns the header back into PngOptions2 and hands this image to the
 * static writeImage. writeImage writes the signature and a set sequence of records through a
 * BigEndianWriter, and writePalette and writePixels supply the palette and the pixel data.
 */
package com.belvovio.parser.internal.lib.core.shared.internal.pngimage;

import com.belvovio.parser.internal.lib.core.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointD2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterBase;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterImage2;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.lib.core.shared.internal.chunks.BackgroundRecord;
import com.belvovio.parser.internal.c.a.s.internal.png3.ColorRecord;
import com.belvovio.parser.internal.lib.core.shared.internal.chunks.EndRecord;
import com.belvovio.parser.internal.lib.core.shared.internal.chunks.ExtensionHolder;
import com.belvovio.parser.internal.lib.core.shared.internal.chunks.GreyRecord;
import com.belvovio.parser.internal.c.a.s.internal.png3.HeaderRecord;
import com.belvovio.parser.internal.lib.core.shared.internal.chunks.IndexRecord;
import com.belvovio.parser.internal.c.a.s.internal.png3.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.png3.ViewportRecord;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.InternalException;
import com.belvovio.parser.internal.c.a.s.internal.png4.PngOptions2;
import com.belvovio.parser.internal.lib.core.shared.internal.pixels.PixelConverter;
import com.belvovio.parser.internal.imaging.png2.NonInterlacedDecoder;
import com.belvovio.parser.internal.imaging.png2.PngDecoder;
import com.belvovio.parser.internal.lib.core.shared.internal.signatures.PngSignature;
import com.belvovio.parser.internal.lib.core.shared.internal.streams.SeekableStream;
import com.belvovio.parser.internal.lib.core.shared.ms.System.StringHelper;

/**
 * Raster image whose properties are kept in an {@link ImageHeaderInfo} and which is saved chunk by chunk.
 */
public class IndexedImage extends RasterBase
{
    /**
     * The header describing this image.
     */
    private ImageHeaderInfo header;

    /**
     * Initializes a new instance with the specified size and color type 2.
     * 
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     */
    public IndexedImage(int width, int height)
    {
        // Delegates with color type 2, which writePixels maps to the truecolor pixel format.
        this(width, height, 2);
    }

    /**
     * Initializes a new instance with the specified size and color type.
     * 
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     * @param colorType The color type.
     */
    public IndexedImage(int width, int height, int colorType)
    {
        // initialize rejects a zero or negative size before any header exists.
        this.initialize(width, height, colorType);
    }

    /**
     * Image height in pixels.
     */
    @Override
    public int getHeight()
    {
        // The header keeps the height as a long in its dataOffset field, which initialize,
        // setDimensions or writeImage fill; this narrows it back to int.
        return ObjectCasts.toInt32(this.getHeader().getDataOffset(), 10);
    }

    /**
     * Image width in pixels.
     */
    @Override
    public int getWidth()
    {
        // The width is read from the header's timestamp field, the counterpart of getHeight.
        return ObjectCasts.toInt32(this.getHeader().getTimestamp(), 10);
    }

    /**
     * These overrides forward to the header without caching anything, so a later setHeader changes
     * what they report at once.
     */
    @Override
    public boolean isCompressed()
    {
        return this.getHeader().isCompressed();
    }

    @Override
    public void setCompressed(boolean value)
    {
        this.getHeader().setCompressed(value);
    }

    @Override
    public boolean isInterlaced()
    {
        return this.getHeader().isInterlaced();
    }

    @Override
    public int getFrameIndex()
    {
        return this.getHeader().getFrameIndex();
    }

    /**
     * Gets the {@link ImageHeaderInfo} associated with this image.
     */
    ImageHeaderInfo getHeader()
    {
        return this.header;
    }

    /**
     * Sets the {@link ImageHeaderInfo} associated with this image and takes over its palette.
     * 
     * @param value The new header.
     */
    public void setHeader(ImageHeaderInfo value)
    {
        this.header = value;
        // The raster palette is replaced by the header's palette, with null when the header has
        // none. A null header throws NullPointerException here, after the field has already been
        // assigned.
        this.setPalette(value.getPalette());
    }

    public static void writeImage(SeekableStream stream, RasterImage2 sourceImage, PngOptions2 options)
    {
        // This check runs first, so any failure it raises happens before a single byte reaches the
        // stream.
        options.validateBitDepth();

        // Color type, filter flag, palette, resolution flag and bit depth come from the options;
        // the fields below are copied from the source image.
        ImageHeaderInfo info = new ImageHeaderInfo(options);
        info.setCompressed(sourceImage.isCompressed());
        if (info.isCompressed())
        {
            // A compressed source resets the transparent index to 0, and the transparency record
            // further down reads that value.
            info.setTransparentIndex(0);
        }
        info.setInterlaced(sourceImage.isInterlaced());
        if (info.isInterlaced())
        {
            // The frame index is copied only for interlaced sources; later it selects the
            // background colour or palette entry.
            info.setFrameIndex(sourceImage.getFrameIndex());
        }
        // Width and height go into timestamp and dataOffset, the same fields that getWidth and
        // getHeight read.
        info.setTimestamp(ObjectCasts.toUInt32(sourceImage.getWidth(), 9));
        info.setDataOffset(ObjectCasts.toUInt32(sourceImage.getHeight(), 9));
        // Every record goes through this one writer, so the records land back to back in the order
        // this method writes them.
        BigEndianWriter writer = new BigEndianWriter(stream);
        byte[] signature = PngSignature.getBytes();
        // The PNG signature is written ahead of every record.
        writer.write(signature, 0, signature.length);
        new HeaderRecord(info).writeTo(writer);
        // Only color type 3 writes a palette record. writePalette throws when no palette is set,
        // so indexed output without a palette stops after the header record.
        if (info.getColorType() == 3)
        {
            writePalette(writer, info);
        }

        // The transparent flag is set only when the options gave a resolution.
        if (info.isTransparent())
        {
            ViewportRecord record = new ViewportRecord();

            double inchesPerMeter = 39.3701;
            // The resolution is converted from per inch to per meter: 96 becomes 96 * 39.3701 =
            // 3779.53 before the conversion to int.
            record.setOriginX(ObjectCasts.toInt32(info.getScaleX() * inchesPerMeter, 14));
            record.setOriginY(ObjectCasts.toInt32(info.getScaleY() * inchesPerMeter, 14));
            record.setExtent(1);
            record.writeTo(writer);
        }

        // The transparency record is written only for compressed sources of color types 0, 2 and
        // 3. The transparent index is split into red, green and blue bytes from bits 16-23, 8-15
        // and 0-7.
        if (info.isCompressed() && ((info.getColorType() == 0) || (info.getColorType() == 2) || (info.getColorType() == 3)))
        {
            ExtensionHolder holder = new ExtensionHolder();
            byte[] array = null;
            int t_color = info.getTransparentIndex();
            byte bRed = ObjectCasts.toByte((t_color >> 0x10) & 0xff, 9);
            byte bGreen = ObjectCasts.toByte((t_color >> 8) & 0xff, 9);
            byte bBlue = ObjectCasts.toByte(t_color & 0xff, 9);

            if (info.getColorType() == 0)
            {
                // Greyscale uses one two-byte sample with a zero high byte and the mean of the
                // three components as the low byte. 0x102030 gives (16 + 32 + 48) / 3 = 32.
                array = new byte[2];
                array[0] = 0;
                array[1] = ObjectCasts.toByte((ObjectCasts.toInt32(bRed, 6) + ObjectCasts.toInt32(bGreen, 6) + ObjectCasts.toInt32(bBlue, 6)) / 3, 9);
            }
            if (info.getColorType() == 2)
            {
                // Truecolor uses three two-byte samples. The high bytes stay zero and each low
                // byte holds one component.
                array = new byte[6];
                array[1] = bRed;
                array[3] = bGreen;
                array[5] = bBlue;
            }
            if (info.getColorType() == 3)
            {
                if (info.getPalette() == null)
                {
                    // With no palette, one byte holds the low eight bits of the transparent index.
                    array = new byte[1];
                    array[0] = (byte) info.getTransparentIndex();
                }
                else
                {
                    int[] paletteArray = info.getPalette().getValues();
                    // With a palette, one byte per entry is taken from bits 24-31 of each value,
                    // so the record is as long as the palette.
                    array = new byte[paletteArray.length];
                    for (int i = 0; i < paletteArray.length; i++)
                    {
                        array[i] = (byte) ((paletteArray[i] >> 24) & 0xff);
                    }
                }
            }

            holder.setData(array);
            holder.writeTo(writer);
        }

        // Interlaced sources also get a background record whose type follows the color type, and
        // the frame index supplies its colour.
        if (info.isInterlaced())
        {
            BackgroundRecord record2 = null;
            switch (info.getColorType())
            {
                case 0:
                case 4:
                {
                    record2 = new GreyRecord();
                    // Grey types 0 and 4 reduce the frame index, read as 0xRRGGBB, to one value;
                    // 0x102030 gives 32.
                    int t_color = info.getFrameIndex();
                    // Average of the red, green and blue components.
                    ((GreyRecord)record2).setValue(ObjectCasts.toUInt16((((t_color >> 16) & 0xFF) + ((t_color >> 8) & 0xFF) + (t_color & 0xFF)) / 3, 9));
                    break;
                }
                case 2:
                case 6:
                {
                    // Color types 2 and 6 pass the frame index through unchanged.
                    record2 = new ColorRecord();
                    ((ColorRecord)record2).setValue(info.getFrameIndex());
                    break;
                }
                case 3:
                {
                    // Indexed images look the frame index up in the palette and throw when no
                    // palette is set.
                    record2 = new IndexRecord();
                    IndexMap map = info.getPalette();
                    if (map == null)
                    {
                        throw new WrappedException(StringHelper.Empty, new InternalException("You need to specify color palette."));
                    }

                    ((IndexRecord)record2).setValue(map.getValueAt(info.getFrameIndex()));
                    break;
                }
                default:
                    // A color type other than 0, 2, 3, 4 or 6 throws before this record is
                    // written.
                    throw new ArgumentOutOfRangeException();
            }
            record2.writeTo(writer);
        }

        // Pixel data comes after all the other records, and the end record is written last.
        writePixels(writer, sourceImage, info);
        new EndRecord().writeTo(writer);
    }

    /**
     * Saves this image to the specified stream.
     * 
     * @param stream The {@link SeekableStream} the image is saved to.
     */
    @Override
    protected void save(SeekableStream stream)
    {
        // A new options object is filled from the header, so only the color type, resolution and
        // filter flag carry over. Every other setting keeps whatever default PngOptions2 has.
        PngOptions2 options = new PngOptions2();
        options.setColorType(this.getHeader().getColorType());

        if (this.getHeader().isTransparent())
            options.setResolution(new PointD2(this.getHeader().getScaleX(), this.getHeader().getScaleY()));

        // flagsByte is 1 only when filtering was enabled in the options the header was built from.
        options.setFilterEnabled(ObjectCasts.toInt32(this.getHeader().getFlagsByte(), 6) == 1);
        writeImage(stream, this, options);
    }

    /**
     * Stores the specified size in the header.
     * 
     * @param width Image width in pixels.
     * @param height Image height in pixels.
     */
    @Override
    protected void setDimensions(int width, int height)
    {
        // Height and width go into dataOffset and timestamp, the fields that getHeight and
        // getWidth read.
        this.getHeader().setDataOffset(ObjectCasts.toUInt32(height, 9));
        this.getHeader().setTimestamp(ObjectCasts.toUInt32(width, 9));
    }

    private static void writePalette(BigEndianWriter writer, ImageHeaderInfo info)
    {
        IndexMap map = info.getPalette();
        // Color type 3 cannot be written without a palette, so this fails before any palette bytes
        // are written.
        if (map == null)
        {
            throw new WrappedException(StringHelper.Empty, new InternalException("You need to specify color palette."));
        }

        new PaletteRecord(map).writeTo(writer);
    }

    private static void writePixels(BigEndianWriter writer, RasterImage2 sourceImage, ImageHeaderInfo info)
    {
        // The decoder wraps the writer and the header and receives the pixel rows. It is disposed
        // once either path below has finished.
        PngDecoder decoder = new PngDecoder(writer, info);
        // A ready image is processed through a ProcessingContext whose callback matches the color
        // type. Otherwise a converter for that type is drawn over the image's whole bounds.
        if (sourceImage.isReady())
        {
            ProcessingContext pc = new ProcessingContext();
            switch (info.getColorType())
            {
                case 0:
                    pc.setCallback(PixelFormat2.getGreyscale());
                    break;
                case 2:
                    pc.setCallback(PixelFormat2.getTruecolor());
                    break;
                case 3:
                    pc.setCallback(PixelFormat2.getIndexed());
                    // Indexed output also passes the header's palette to the context.
                    pc.setPalette(info.getPalette());
                    break;
                case 4:
                    pc.setCallback(PixelFormat2.getGreyscaleAlpha());
                    break;
                case 6:
                    pc.setCallback(PixelFormat2.getTruecolorAlpha());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Colour space, bits per component and X resolution are taken from the source's
            // current state.
            pc.setColorSpace(sourceImage.getCurrent().getColorSpace());
            pc.setBitsPerComponent(sourceImage.getCurrent().getBitsPerComponent());
            pc.setXResolution(sourceImage.getCurrent().getXResolution());
            // The Y resolution receives the byte length of one row, width times bits per pixel
            // over 8: 10 pixels at 24 bits per pixel gives 30.
            pc.setYResolution((sourceImage.getWidth() * (pc.getCallback().getBitsPerPixel())) / 8);
            NonInterlacedDecoder source = new NonInterlacedDecoder(info, decoder);
            sourceImage.process(sourceImage.getBounds().toRectangle(), pc, source);
        }
        else
        {
            // Each converter wraps the same kind of row source around the decoder, and indexed
            // output also gets the palette.
            NonInterlacedDecoder source = new NonInterlacedDecoder(info, decoder);
            PixelConverter pd = null;
            switch (info.getColorType())
            {
                case 0:
                    pd = new com.belvovio.parser.internal.lib.core.shared.internal.pixels.GreyscaleConverter(source);
                    break;
                case 2:
                    pd = new com.belvovio.parser.internal.lib.core.shared.internal.pixels.TruecolorConverter(source);
                    break;
                case 3:
                    pd = new com.belvovio.parser.internal.lib.core.shared.internal.pixels.IndexedConverter(source, info.getPalette());
                    break;
                case 4:
                    pd = new com.belvovio.parser.internal.lib.core.shared.internal.pixels.GreyscaleAlphaConverter(source);
                    break;
                case 6:
                    pd = new com.belvovio.parser.internal.lib.core.shared.internal.pixels.TruecolorAlphaConverter(source);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // drawPath pushes the whole image area through the converter into the decoder.
            sourceImage.drawPath(sourceImage.getBounds().toRectangle(), pd);
        }

        // This line is reached only if neither path threw.
        decoder.dispose();
    }

    private void initialize(int width, int height, int colorType)
    {
        // Height is checked before width, so when both are invalid the height message is the one
        // reported.
        if (height <= 0)
        {
            throw new InternalException("The height should be positive.");
        }

        if (width <= 0)
        {
            throw new InternalException("The width should be positive.");
        }

        // The header has to be set before the getHeader calls below, which would otherwise return
        // null.
        this.setHeader(new ImageHeaderInfo());
        this.getHeader().setColorType(colorType);
        this.getHeader().setDataOffset(ObjectCasts.toUInt32(height, 9));
        this.getHeader().setTimestamp(ObjectCasts.toUInt32(width, 9));
        // The bit depth defaults to 8 per component.
        this.getHeader().setBitDepth((byte)8);
        // initHeader sets the same header again through setHeader, so the raster palette is taken
        // from it, null for a new header.
        this.initHeader(this.getHeader());
    }

    private void initHeader(ImageHeaderInfo header)
    {
        this.setHeader(header);
    }
}
