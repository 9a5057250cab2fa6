/*
 * Abstract base for region readers that hold a stream, a raster image and options, all fixed at
 * construction, and that give subclasses helpers to pull pixel data out of the image and write
 * binary values to the stream. Subclasses implement readRegion. writeChunk builds a chunk header
 * from writeSize and writeInt32: the two 16-bit halves of the marker pair come first, then the
 * 32-bit type, eight bytes in all.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ImageEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.WordPair;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.WordPairs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public abstract class BaseImageReader {

    private final DataStream stream;
    private final RasterImage4 image;
    private final ImageContext options;

    /**
     * Each argument is checked for null before any field is assigned, so a constructed reader
     * never holds a null stream, image or options.
     */
    protected BaseImageReader(DataStream stream, RasterImage4 image, ImageContext options)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        if (image == null)
        {
            throw new ArgumentNullException("image");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.stream = stream;
        this.image = image;
        this.options = options;
    }

    protected final DataStream getStream() {
        return stream;
    }

    protected final RasterImage4 getImage() {
        return image;
    }

    protected final ImageContext getOptions() {
        return options;
    }

    public abstract void readRegion(Rectangle2 rect);

    /**
     * Hands the conversion of the rectangle's pixels into bytes of the requested format to
     * ImageEncoder.
     */
    protected final byte[] readRegionBytes(Rectangle2 rect, PixelDataFormat2 pixelFormat) {
        return ImageEncoder.loadPixelBytes(image, rect, pixelFormat);
    }

    protected final int[] loadArgbPixels(Rectangle2 rect)
    {
        return image.loadArgb32Pixels(rect);
    }

    /**
     * The order is fixed: first the marker pair (four bytes), then the type (four bytes).
     */
    protected final void writeChunk(int type)
    {
        writeSize(WordPairs.CHUNK_MARKER);
        writeInt32(type);
    }

    // Writes both halves as two-byte values.
    protected final void writeSize(WordPair size)
    {
        // first is written before second, and only the first two bytes of each converted array go
        // to the stream.
        stream.write(IntBytes.toInt16Bytes(size.first), 0, 2);
        stream.write(IntBytes.toInt16Bytes(size.second), 0, 2);
    }

    protected final void writeInt32(int value)
    {
        // Exactly four bytes of the converted value are written.
        stream.write(IntBytes.toInt32Bytes(value), 0, 4);
    }
}
