package com.belvovio.parser.internal.c.a.b.internal.streams;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.ColorDescriptor;
import com.belvovio.parser.internal.shaded.media.core.internal.input.StreamSource;

/**
 * Represents stream wrapper used for raw stream blocks reading.
 */
public class StreamReader2 {
    /**
     * Initializes a new instance of the {@link StreamReader2} class.
     *
     * @param src      Original stream object.
     * @param position Offset of the data in stream.
     * @param length   Length of the data which can be read.
     */
    public StreamReader2(StreamSource src, long position, long length) {
        if (src == null) {
            throw new ArgumentNullException2("stream");
        }
        if (length < 0) {
            // A zero length is allowed and gives an empty buffer, so every readChunk call then
            // reports that no data is left.
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");
        }

        source = src;
        this.position = position;
        // The length is cast to int, so values above Integer.MAX_VALUE cannot be represented in
        // the buffer.
        buffer = length == 0 ? new byte[0] : AllocatorFactory.getShared(0).create((int) length);
        // Reads stop at position + length, even if the stream itself is longer.
        limit = this.position + length;
    }

    /**
     * Reads the chunk of the bytes from stream.
     */
    public final ColorDescriptor readChunk() {
        // set default values
        bytesRead = 0;
        int name = 0;
        int data = 0;
        String width = null;

        // Each chunk is at most one buffer in size, and smaller near the end. For example, a
        // 1000-byte buffer with 300 bytes left gives a block of 300.
        int blockSize = (int) MathUtil.min(ArrayUtils.wrap(buffer).length(), (limit - position));
        if (blockSize > 0) {
            // The same buffer is reused on every call, so a returned chunk's data is overwritten
            // by the next read.
            long bytes = source.read(buffer, 0, position, blockSize);
            if (bytes > 0) {
                // assign values of good result
                position += bytes;
                bytesRead = bytes;
            } else {
                // Status 2 means the read failed; the flag below is set only when the range runs
                // past the end of the source.
                name = 2;
                if (limit > source.getLength()) {
                    // stream is broken
                    data = 1;
                }
                width = StringUtils.concat(new String[]{"Cannot read ", IntFormatter.format(blockSize), " bytes from stream."});
            }
        } else if (blockSize == 0) {
            // Status 1 means the range is fully consumed.
            name = 1;
            width = "There is no more data to read.";
        }

        ColorDescriptor result = new ColorDescriptor();
        result.name = width;
        result.height = name;
        result.data = buffer;
        // On failure, and at the end of data, bytesRead stays 0 because it is reset at the start
        // of the call.
        result.width = (int) bytesRead;
        result.colorIndex = data;
        return result;
    }

    private final StreamSource source;
    private long position;
    private final long limit;
    private long bytesRead;
    private final byte[] buffer;
}
