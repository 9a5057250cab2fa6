/*
 * Inflates one compressed segment taken from a NumericCache into a BufferCollection range. decode
 * wraps the segment bytes in an in-memory stream and a fresh InflateStream. It then either parses
 * a two-byte zlib header, inflates and optionally checks the trailing Adler-32, or inflates raw
 * deflate data with no header or trailer. The input stream is closed on every exit, and checksum,
 * inflater and finalBlock are rebuilt on each call.
 */
package com.belvovio.parser.internal.vendor.core.common.internal.zlibstream;

import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.core.common.coreexceptions.compressors.DeflateCompressorException;
import com.belvovio.parser.internal.vendor.core.common.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.parser.internal.vendor.core.common.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.vendor.core.common.internal.codec.ByteSegment;
import com.belvovio.parser.internal.vendor.core.common.internal.codec.DecodeResult;
import com.belvovio.parser.internal.vendor.core.common.internal.codec.NumericCache;
import com.belvovio.parser.internal.vendor.core.common.internal.deflate.Adler32;
import com.belvovio.parser.internal.vendor.core.common.system.io.MemoryStream;

public class ZlibDecompressor
{
    private final NumericCache source;
    private final boolean hasHeader;

    private StreamContainer inputStream;
    private long checksum;
    /**
     * Reused for the two header bytes and then for the four checksum bytes.
     */
    private final byte[] headerBytes = new byte[4];
    private InflateStream inflater;
    /**
     * Set from the header's preset-dictionary flag (FLG bit 5).
     */
    private boolean finalBlock;

    public ZlibDecompressor(NumericCache source, boolean hasHeader)
    {
        this.source = source;
        this.hasHeader = hasHeader;
    }

    public final DecodeResult decode(BufferCollection buffer, int offset, int end, boolean verifyChecksum)
    {
        ByteSegment segment = source.getSegment();
        // A nonzero status skips decoding and returns an unfinished result carrying the segment's
        // count.
        if (segment.status != 0)
        {
            DecodeResult result = new DecodeResult();
            result.setFinished(false);
            result.setCount(segment.count);
            return result;
        }

        inputStream = new StreamContainer(new MemoryStream(segment.data, 0, segment.length), true);
        try
        {
            inflater = new InflateStream(inputStream);
            inflater.initialize();
            if (hasHeader)
            {
                return readZlibStream(buffer, offset, end, verifyChecksum);
            }
            else
            {
                return decodeRaw(buffer, offset, end);
            }
        }
        finally
        {
            // Runs on success and on every exception from the header checks or from inflation.
            inputStream.close();
        }
    }

    private DecodeResult readZlibStream(BufferCollection buffer, int offset, int end, boolean verifyChecksum)
    {
        checksum = 1L;
        if (inputStream.read(headerBytes, 0, 2) != 2)
        {
            throw new EndOfStreamException("Can't read the header bytes.");
        }

        // CMF: the low nibble is the compression method and the high nibble the window info; FLG
        // bit 5 marks a preset dictionary.
        int cmf = (int) headerBytes[0] & 0xFF;
        byte compressionMethod = (byte) (cmf & 0x0F);
        byte windowInfo = (byte) ((cmf & 0xF0) >> 4);
        int flg = (int) headerBytes[1] & 0xFF;
        byte hasDictionary = (byte) ((flg & 0x20) >> 5);

        // The header, read as a 16-bit big-endian number, must be a multiple of 31; for bytes 0x78
        // 0x9C, 0x789C = 30876 = 31 * 996, so it passes.
        if (((cmf << 8) | flg) % 31 != 0)
        {
            throw new DeflateCompressorException("Check bits for CMF and FLG error");
        }

        finalBlock = ((int) hasDictionary & 0xFF) > 0;
        if (finalBlock)
        {
            // a preset dictionary is not applied
        }

        final DecodeResult result = new DecodeResult();
        // Method 15 is rejected as reserved, 8 is deflate, and any other value falls through to
        // the unknown-method exception.
        switch (((int) compressionMethod) & 0xFF)
        {
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");

            case 8:
                // Window info above 7 would mean a window larger than 32 KB.
                if (((int) windowInfo & 0xFF) > 7)
                {
                    throw new DeflateCompressorException("Window size value must be less than or equal to 7.");
                }

                int count = inflater.inflate(buffer, offset, end - offset);
                if (inflater.isFinished())
                {
                    // The checksum is computed only once inflation reports finished, over the
                    // count bytes just written at offset.
                    checksum = Adler32.update(checksum, buffer, offset, count);
                    result.setCount(count);

                    if (!verifyChecksum)
                    {
                        result.setFinished(true);
                    }
                    else
                    {
                        if (inputStream.read(headerBytes, 0, 4) != 4)
                        {
                            throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                        }

                        // The trailer is big-endian: a checksum of 0x00620062 must arrive as bytes
                        // 00 62 00 62.
                        boolean flag = (((checksum & 0xFFL) == (headerBytes[3] & 0xFF)) &&
                            (((checksum >> 8) & 0xFFL) == (headerBytes[2] & 0xFF)) &&
                            (((checksum >> 16) & 0xFFL) == (headerBytes[1] & 0xFF)) &&
                            (((checksum >> 24) & 0xFFL) == (headerBytes[0] & 0xFF)));

                        if (!flag)
                        {
                            throw new DeflateCompressorException("Incorrect checksum.");
                        }

                        result.setFinished(true);
                    }
                }
                else
                {
                    result.setFinished(false);
                }

                return result;
        }

        throw new DeflateCompressorException("Unknown compression method.");
    }

    /**
     * Raw data has no trailer, so the result is always marked finished with the inflated count and
     * no checksum check.
     */
    private DecodeResult decodeRaw(BufferCollection buffer, int offset, int end)
    {
        final DecodeResult result = new DecodeResult();
        result.setCount(inflater.inflate(buffer, offset, end - offset));
        result.setFinished(true);
        return result;
    }

    private static final boolean ENABLED = true;
}
