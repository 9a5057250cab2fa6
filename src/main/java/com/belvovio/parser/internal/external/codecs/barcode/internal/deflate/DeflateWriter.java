/*
 * Collects image bytes, compresses them at the given level into an in-memory buffer, and on finish
 * writes the result to a PNG stream as a series of ImageDataChunk records. Callers send all data
 * through write and then call finish once; finish closes the compressor, so data written after it
 * is not part of the emitted output. writeWithOptions is not supported and always throws.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.deflate;

import com.belvovio.parser.internal.external.codecs.barcode.internal.chunks.ImageDataChunk;
import com.belvovio.parser.internal.external.codecs.barcode.internal.encoding.ImageDataWriter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;
import com.belvovio.parser.internal.external.codecs.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelDataFormat;
import com.belvovio.parser.internal.external.codecs.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayUtil;
import com.belvovio.parser.internal.external.codecs.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageOptions;
import com.belvovio.parser.internal.external.codecs.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle;
import com.belvovio.parser.internal.external.codecs.barcode.internal.lang.NotImplementedException;
import com.belvovio.parser.internal.external.codecs.barcode.internal.exceptions.ImagingException;
import com.belvovio.parser.internal.external.codecs.barcode.internal.streams.MemoryStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateWriter implements ImageDataWriter
{
    /**
     * The largest data length of any single chunk that finish writes.
     */
    private static final int CHUNK_SIZE = 32767;

    private final PngBinaryStream output;
    private ByteArrayOutputStream buffer;
    private DeflaterOutputStream deflaterStream;
    private int level;

    public DeflateWriter(PngBinaryStream output, int level)
    {
        this.output = output;
        this.level = level;

        buffer = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(level);
        deflaterStream = new DeflaterOutputStream(buffer, deflater);
    }

    @Override
    public void finish()
    {
        try
        {
            // finish flushes the remaining compressed data and the zlib trailer into buffer;
            // reading buffer before this step would miss the tail of the data.
            deflaterStream.finish();
            deflaterStream.close();
        }
        catch (IOException e)
        {
            throw new ImagingException("Could not close DeflaterOutputStream");
        }

        // Reads the completed compressed bytes back from offset 0 so they can be cut into chunks.
        MemoryStream byteStream = new MemoryStream(buffer.toByteArray());
        byteStream.seek(0L, 0);

        byte[] chunk = ArrayUtil.newByteArray((long) CHUNK_SIZE);
        int count;

        // The compressed data is written as a sequence of chunks of at most CHUNK_SIZE bytes.
        while ((count = byteStream.read(chunk, 0, chunk.length)) > 0)
        {
            // A read may return fewer than CHUNK_SIZE bytes, so only count bytes are copied; each
            // chunk also gets its own array because the next read reuses chunk. For example, 70000
            // bytes go out as 32767, 32767 and 4466 when each read fills the array.
            byte[] chunkCopy = new byte[count];
            System.arraycopy(chunk, 0, chunkCopy, 0, count);

            ImageDataChunk writer = new ImageDataChunk();
            writer.setData(chunkCopy);
            writer.writeTo(output);
        }

        byteStream.close();
    }

    @Override
    public void write(Rectangle rect, byte[] bytes, PixelDataFormat rawDataFormat, PixelDataFormat newDataFormat)
    {
        try
        {
            // Only bytes is used; the rectangle and both pixel formats are ignored, so data is
            // compressed exactly as given, in call order.
            deflaterStream.write(bytes, 0, bytes.length);
        }
        catch (IOException e)
        {
            throw new ImagingException("Could not write data");
        }
    }

    @Override
    public void writeWithOptions(Rectangle rect, byte[] bytes, PixelDataFormat rawDataFormat, PixelDataFormat newDataFormat, ImageOptions options)
    {
        throw new NotImplementedException();
    }
}
