package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Represents stream as piecewise constant random access array.
 */
public class SegmentStream {
    private final long end;

    private final byte[] buffer;

    private final AbstractStream stream;

    private long position;

    private int bytesRead;

    /**
     * Initializes a new instance of the {@link SegmentStream} class.
     *
     * @param stream        The stream to read bytes from.
     * @param startPosition The offset of the start of the data to read within the stream.
     * @param bytesCount    Byte count to read.
     */
    public SegmentStream(AbstractStream stream, long startPosition, long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");
        }

        this.stream = stream;
        this.position = startPosition;

        // A zero count uses an empty buffer, so the first readChunk call reports end of data.
        if (bytesCount == 0) {
            this.buffer = new byte[0];
        } else {
            this.buffer = ImageSettings.allocate(bytesCount);
        }

        this.end = this.position + bytesCount;
    }

    /**
     * Reads piecewise constant chunk of underlying stream.
     *
     * @return The {@link DataChunk} loaded from inner stream.
     */
    public DataChunk readChunk() {
        int errorCode = 0;
        String errorMessage = null;
        this.bytesRead = 0;
        // Each read is capped by the buffer length and by the bytes left before end; the buffer is
        // reused, so earlier chunks are overwritten.
        int toRead = (int) MathUtil.min(ArrayUtils.wrap(this.buffer).getLongLength(), this.end - this.position);

        if (toRead > 0) {
            // Seeks before every read, so other users of the shared stream moving its position do
            // not shift this segment.
            this.stream.seek(this.position /*offset*/, 0);
            int readCount = this.stream.read(buffer, 0 /*offset*/, toRead);
            // A read of zero or fewer bytes is reported as error code 2 and leaves position
            // unchanged, so calling again retries the same offset.
            if (readCount > 0) {
                this.position += readCount;
                this.bytesRead = readCount;
            } else {
                errorMessage = StringUtils.concat(new String[]{"Cannot read ", IntFormatter.format(toRead), " bytes from stream."});
                errorCode = 2;
            }
        } else if (toRead == 0) {
            errorCode = 1;
            errorMessage = "There is no more data to read.";
        }

        DataChunk dataChunk = new DataChunk();

        dataChunk.errorMessage = errorMessage;
        dataChunk.errorCode = errorCode;
        // The chunk exposes the internal buffer, and only the first length bytes are valid.
        dataChunk.data = this.buffer;
        dataChunk.length = this.bytesRead;

        return dataChunk;
    }
}
