package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

/**
 * LZW decoder reading the compressed data directly from a stream.
 */
public class StreamLzwDecoder extends LzwDecoder
{
    /**
     * Initializes a new instance of the {@link StreamLzwDecoder} class.
     * @param source The stream.
     * @param codeSize Size of the code.
     */
    public StreamLzwDecoder(OffsetStream source, int codeSize)
    {
        // Passes a header size of 1 and pack mode 0 to the base class.
        super(source, codeSize, 1, 0);
    }

    /**
     * Reads a block header.
     * @return The number of bytes read into the buffer.
     */
    @Override
    protected DecodeResult readBlockHeader()
    {
    	// Read next block from the stream. There is no block header to process.
    	int byteCount = this.getStream().read(this.getBuffer(), 0, this.getBuffer().length);
        DecodeResult result = new DecodeResult();

        result.success = true;
        result.value = byteCount;
        return result;
    }
}
