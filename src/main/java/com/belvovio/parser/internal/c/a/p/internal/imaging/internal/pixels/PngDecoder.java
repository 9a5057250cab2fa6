/*
 * Decodes a non-animated PNG image from its header and chunk list into a pixel processor or image
 * sink. The constructor keeps the data chunks in order. decodeRegion joins and inflates them into
 * a buffer sized by getRawDataSize. Non-interlaced images then have their row filters undone,
 * non-8-bit samples unpacked, and the result cropped to the requested rectangle and written;
 * Adam7-interlaced data goes to Adam7Decoder. createInfo maps the PNG color type to a pixel
 * format, and a differing caller format wraps the sink in a converting sink. decodeInto picks a
 * scanline processor by color type and routes through decodeRegion.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ByteArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.InflateResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.InflaterStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ScanInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.allocation.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2.PngHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.Chunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.GrayscaleAlphaProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.GrayscaleProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.IndexedProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.RgbProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.RgbaProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanlines.ScanlineProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.Defilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * The PNG decoder class.
 */
public class PngDecoder implements ImageDecoder
{
    /**
     * The stream.
     */
    private final PngHeader stream;
    /**
     * The additional options.
     */
    private final LoadOptions2 options;
    /**
     * The data chunks
     */
    private final ObjectList<DataChunk> dataChunks;
    /**
     * Set by inflateData on each inflation: true when the inflater's result reports it did not
     * complete, false otherwise.
     */
    private boolean truncated;

    /**
     * Initializes a new instance of the {@link PngDecoder} class.
     *
     * @param stream The stream.
     * @param chunks The chunks.
     * @param options The options.
     */
    public PngDecoder(PngHeader stream, Chunk[] chunks, LoadOptions2 options)
    {
        this.stream = stream;
        this.options = options;
        this.dataChunks = new ObjectList<DataChunk>();
        // Only data chunks are kept, in the order given. inflateData joins them in this order, so
        // the order of the compressed stream depends on it.
        for (Chunk chunk : chunks)
        {
            if (TypeUtils.isInstance(chunk, DataChunk.class))
            {
                this.dataChunks.addItem(TypeUtils.cast(chunk, DataChunk.class));
            }
        }
    }

    /**
     * Gets a value indicating whether this instance is animated.
     *
     * @return If {@code true}, the instance is animated; otherwise {@code false}.
     */
    @Override
    public boolean isAnimated()
    {
        return false;
    }

    public PngHeader getStream()
    {
        return this.stream;
    }

    /**
     * Creates the image info.
     *
     * @return The result.
     */
    @Override
    public RawDataSettings2 createInfo()
    {
        RawDataSettings2 settings = new RawDataSettings2();
        // Settings are rebuilt on every call. The palette goes in as pixel source, while color
        // map, bits per pixel and palette are cleared.
        settings.setPixelSource(getStream().getPalette());
        settings.setColorMap((ColorMap) null);
        settings.setBitsPerPixel(0);
        settings.setPalette((ScanInfo) null);
        // Stride is the scanline byte count for getDataLength() pixels, the value this class uses
        // elsewhere as pixels per row.
        settings.setStride(getStream().getScanlineBytes((int) this.stream.getDataLength()));

        // Color type codes follow PNG: 0 grayscale, 2 RGB, 3 palette, 4 grayscale with alpha, 6
        // RGBA. Any other value, such as 1 or 5, throws.
        switch (getStream().getColorType())
        {
            case 4:
                settings.setPixelFormat(PixelFormat2.grayscaleAlpha16Bpp());
                break;
            case 6:
                settings.setPixelFormat(PixelFormat2.rgba32Bpp());
                break;
            case 2:
                settings.setPixelFormat(PixelFormat2.rgb24Bpp());
                break;
            case 0:
                settings.setPixelFormat(PixelFormat2.grayscale());
                break;
            case 3:
                settings.setPixelFormat(PixelFormat2.rgbIndexed8Bpp());
                break;
            default:
                throw new ImageException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        return settings;
    }

    /**
     * Decodes image to the pixel processor.
     *
     * @param rectangle The rectangle within the image.
     * @param processor The pixel processor.
     */
    @Override
    public void decodeInto(Rectangle2 rectangle, PixelProcessor processor)
    {
        // The processor choice mirrors the color type switch in createInfo. Only the indexed
        // processor also receives the palette.
        ScanlineProcessor scanlineProcessor = null;
        switch (getStream().getColorType())
        {
            case 4:
                scanlineProcessor = new GrayscaleAlphaProcessor(processor, this.stream);
                break;
            case 6:
                scanlineProcessor = new RgbaProcessor(processor, this.stream);
                break;
            case 2:
                scanlineProcessor = new RgbProcessor(processor, this.stream);
                break;
            case 0:
                scanlineProcessor = new GrayscaleProcessor(processor, this.stream);
                break;
            case 3:
                scanlineProcessor = new IndexedProcessor(processor, getStream().getPalette(), this.stream);
                break;
            default:
                throw new ImageException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        // Passing createInfo() here means decodeRegion compares the format with a freshly built
        // copy of itself, so no converting sink is normally added.
        decodeRegion(rectangle, createInfo(), scanlineProcessor);
    }

    /**
     * Decodes image to the image sink.
     *
     * @param rectangle The rectangle.
     * @param info The image info.
     * @param target The target data.
     */
    @Override
    public void decodeRegion(Rectangle2 rectangle, RawDataSettings2 info, ImageSink target)
    {
        RawDataSettings2 imageInfo = createInfo();
        // A conversion is needed when color type, bits per pixel or component count differ. Other
        // format differences do not trigger one.
        if (imageInfo.getPixelFormat().getColorType() != info.getPixelFormat().getColorType() || imageInfo.getPixelFormat().getBitsPerPixel() != info.getPixelFormat().getBitsPerPixel() || imageInfo.getPixelFormat().getComponentCount() != info.getPixelFormat().getComponentCount())
        {
            // The target row length is rectangle width times target bits per pixel over eight, in
            // integer math. A 10-pixel-wide rectangle at 24 bits gives 30 bytes.
            PixelConverter converter = PixelConverterFactory.create(TypeUtils.convert(this.getStream().getDataLength(), 10), TypeUtils.convert(this.getStream().getWidth(), 10), this.stream.getScanlineBytes(TypeUtils.convert(this.stream.getDataLength(), 10)), this.getStream().getPalette(), imageInfo.getPixelFormat(), rectangle.getFrameIndex(), info.getPixelSource(), info.getPixelFormat(), (rectangle.getWidth() * info.getPixelFormat().getBitsPerPixel()) / 8, info.getPadding(), info.getPalette(), info.getColorMap(), info.getBitsPerPixel());
            // Later writes pass through the converter before reaching the caller's sink.
            target = new ConvertingImageSink(converter, target);
        }

        // The whole image is inflated even when only a sub-rectangle is requested.
        MemoryStream2 dataStream = new MemoryStream2(inflateData());
        switch (getStream().getInterlaceMethod())
        {
            case 0:
                // Defilter undoes per-row PNG filtering on the inflated bytes, which still carry
                // one filter-type byte per row.
                byte[] reconstructed = new Defilter(this.stream.getScanlineBytes(TypeUtils.convert(this.getStream().getDataLength(), 10)), TypeUtils.convert(this.getStream().getBitDepth(), 6), this.stream.getChannelCount()).unfilter(dataStream.toArray());

                // Bit depth 8 yields no unpacker, so the defiltered bytes are used as they are.
                // For palette images the indexed flag keeps samples as indices instead of scaling
                // them.
                SampleUnpacker unpacker = UnpackerFactory.create(TypeUtils.convert(this.stream.getBitDepth(), 6), TypeUtils.convert(this.stream.getDataLength(), 10), TypeUtils.convert(this.stream.getWidth(), 10), this.stream.getColorType() == 3);
                if (unpacker != null)
                {
                    reconstructed = unpacker.unpack(reconstructed);
                }

                // Cropping runs unless the rectangle starts at the origin with height equal to
                // getWidth() and width equal to getDataLength(). Those are the values this method
                // treats as row count and pixels per row. The crop buffer holds one byte per
                // channel per pixel of the rectangle.
                if (rectangle.getHeight() != TypeUtils.convertValue(this.stream.getWidth(), 10) || rectangle.getWidth() != TypeUtils.convertValue(this.stream.getDataLength(), 10) || rectangle.getX() != 0 || rectangle.getY() != 0)
                {
                    // Copy only the requested region line by line
                    byte[] translated = ByteArrayAllocator.allocate((long) ((rectangle.getHeight() * rectangle.getWidth()) * this.stream.getChannelCount()));
                    // The start offset is x pixels into row y. With 3 channels, 100 pixels per
                    // row, x 10 and y 2, it is 30 + 600 = 630. The mask reads the data length as
                    // an unsigned 32-bit value.
                    int sourceLineOffset = TypeUtils.convert((this.stream.getChannelCount() * rectangle.getX()) + (rectangle.getY() * (this.stream.getDataLength() & 0xffffffffL) * this.stream.getChannelCount()), 11);
                    int targetOffset = 0;
                    for (int sourceY = 0; sourceY < rectangle.getHeight(); sourceY++)
                    {
                        // Each row copies the rectangle's width in bytes. The source then advances
                        // a full image row and the target one rectangle row.
                        System.arraycopy(reconstructed, sourceLineOffset, translated, targetOffset, this.stream.getChannelCount() * rectangle.getWidth());
                        sourceLineOffset += TypeUtils.convert(this.stream.getDataLength(), 10) * this.stream.getChannelCount();
                        targetOffset += this.stream.getChannelCount() * rectangle.getWidth();
                    }
                    // The cropped write goes out without the load options, unlike the full-image
                    // write below.
                    target.write(rectangle.getFrameIndex(), translated, new Point2(rectangle.getX(), rectangle.getY()), new Point2(rectangle.getDestX(), rectangle.getDestY()));
                    break;
                }

                target.write(rectangle.getFrameIndex(), reconstructed, new Point2(rectangle.getX(), rectangle.getY()), new Point2(rectangle.getDestX(), rectangle.getDestY()), this.options);
                break;
            case 1:
                Adam7Decoder adam7 = new Adam7Decoder(target, getStream());
                // Interlaced data is handed over still filtered and uncropped, together with the
                // rectangle's stride and destination point.
                adam7.decode(rectangle.getFrameIndex(), dataStream.toArray(), rectangle.getStride(), new Point2(rectangle.getDestX(), rectangle.getDestY()));
                break;
            default:
                // Interlace values other than 0 (none) and 1 (Adam7) are rejected.
                throw new ImageAllocationException(StringUtils.format("This interlace {0} method is not supported yet.", new Object[]{Byte.valueOf(this.stream.getInterlaceMethod())}), new NotSupportedException());
        }
    }

    /**
     * Get data size
     *
     * @return The size
     */
    private int getRawDataSize()
    {
        // This gives the expected inflated size. Non-interlaced images need rows × (row bytes +
        // 1), so 100 rows of 30 bytes need 3,100 bytes. Products are taken in long, so
        // toRawDataSize catches overflow instead of letting it wrap.
        if (getStream().getInterlaceMethod() == 0)
        {
            // Each scanline is preceded by one filter-type byte
            return toRawDataSize((long) getStream().getWidth() * ((long) this.stream.getScanlineBytes((int) this.stream.getDataLength()) + 1L));
        }
        else if (getStream().getInterlaceMethod() == 1)
        {
            // Adam7 sums seven reduced images, and each of their rows again carries a filter byte.
            // Pass sizes come from Adam7Decoder, using the same width and row-count sources as the
            // non-interlaced case.
            long rawSize = 0L;
            for (int pass = 0; pass < 7; pass++)
            {
                int passWidth = Adam7Decoder.getPassWidth((int) getStream().getDataLength(), pass);
                int passHeight = Adam7Decoder.getPassHeight((int) getStream().getWidth(), pass);
                rawSize += toRawDataSize(((long) this.stream.getScanlineBytes(passWidth) + 1L) * (long) passHeight);
                // The result is discarded. The call only serves to throw as soon as the running
                // total leaves int range.
                toRawDataSize(rawSize);
            }

            return toRawDataSize(rawSize);
        }
        else
        {
            throw new ImageAllocationException("Interlace not supported.", new ImageException(StringUtils.format("Interlace {0} method is not supported.", new Object[]{Byte.valueOf(getStream().getInterlaceMethod())})));
        }
    }

    private static int toRawDataSize(long size)
    {
        // Sizes that are negative or above Integer.MAX_VALUE throw, so the cast below cannot wrap.
        // A size of 3,000,000,000 bytes would be rejected.
        if (size < 0L || size > Integer.MAX_VALUE)
        {
            throw new ImageAllocationException("Image data size is out of range.", new ImageException("Image data size is out of range."));
        }

        return (int) size;
    }

    /**
     * Inflates all the data from the PNG file.
     *
     * @return The decompressed image data.
     */
    private byte[] inflateData()
    {
        // The payloads of all data chunks are joined into one buffer and inflated as a single
        // stream.
        MemoryStream2 ms = new MemoryStream2();
        for (int index = 0; index < this.dataChunks.size(); index++)
        {
            DataChunk chunk = this.dataChunks.get_Item(index);
            DataStream stream = chunk.getStream();
            // Each chunk carries an offset into its stream, so it is located by seeking before
            // reading.
            stream.seek(chunk.getOffset(), 0);

            byte[] buffer = new byte[chunk.getLength()];
            // Only the bytes actually read are appended, so a short read leaves the joined data
            // shorter rather than padded.
            ms.write(buffer, 0, stream.read(buffer, 0, chunk.getLength()));
        }

        ms.seek(0L, 0);
        MemoryStream2 decompressed = new MemoryStream2();
        InflaterStream inflate = new InflaterStream(new ByteArrayStream(ms.toArray()), true);

        int expectedSize = getRawDataSize();
        // The output buffer is sized exactly to the expected raw size, so decompressed data beyond
        // it is not read.
        byte[] buffer = ByteArrayAllocator.allocate((long) expectedSize);
        InflateResult result = inflate.inflate(buffer, 0, buffer.length);

        // On an incomplete inflate the full expected-size buffer is kept. Later steps still get a
        // full-length image, and the unfilled tail keeps whatever the allocated buffer held. A
        // completed inflate keeps only the bytes produced.
        this.truncated = !result.completed;
        decompressed.write(buffer, 0, result.completed ? result.count : expectedSize);

        return decompressed.toArray();
    }
}
