/*
 * Reads the byte range from position to position + bytesCount of a DataReader through repeated
 * readChunk calls. Every chunk goes into one buffer sized for the whole range. position advances
 * only by the bytes actually read, so each call continues where the last one stopped until end is
 * reached. Each outcome is reported as a RasterInfo carrying a result code and error text.
 */
package com.belvovio.parser.internal.c.a.s.internal.io;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.c.a.s.internal.streams.DataReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 *          Reads strip data from a range of a stream.
 * 
 */
public class StripStream
{
    // The number of bytes read for the most recent chunk
    private long bytesRead;

    // Current stream position
    private long position;

    // Input stream
    private final DataReader stream;

    // End position of the strip data
    private final long end;

    // Strip buffer
    private final byte[] buffer;

    public StripStream(DataReader stream, long position, long bytesCount)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (bytesCount < 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");

        this.stream = stream;
        this.position = position;
        // A zero count gets an empty array, so the first readChunk finds nothing to read and
        // reports result 1.
        this.buffer = bytesCount == 0 ? new byte[0] : AllocatorFactory.getAllocator(0).allocate((int) bytesCount);
        this.end = this.position + bytesCount;
    }

    public final RasterInfo readChunk()
    {
        int result = 0;
        int waterMark = 0;
        String errorText = null;

        bytesRead = 0;

        // The read is capped by both the buffer and the bytes left. For example, with 100 bytes
        // requested, a first read returning 60 leaves a second call reading min(100, 40) = 40.
        int countToRead = (int) MathHelper.min(ArrayHelper2.wrap(buffer).getLength(), end - position);
        if (countToRead > 0)
        {
            // The tracked position is passed to read explicitly. Only a positive count advances
            // it, so a failed read leaves position unchanged.
            long countRead = stream.read(buffer, 0, position, countToRead);
            if (countRead > 0)
            {
                position += countRead;
                bytesRead = countRead;
            }
            else
            {
                // Result 2 marks a failed read. waterMark 1 additionally flags that the range ends
                // beyond the stream's length, as opposed to a read failing inside it.
                if (end > stream.getLength())
                {
                    result = 2;
                    waterMark = 1;
                    errorText = StringHelper.concat(new String[] {"Cannot read ", Int32.toString(countToRead), " bytes from stream."});
                }
                else
                {
                    result = 2;
                    errorText = StringHelper.concat(new String[] {"Cannot read ", Int32.toString(countToRead), " bytes from stream."});
                }
            }
        }
        else if (countToRead == 0)
        {
            // Result 1 means position has reached end. A successful read keeps result 0 and
            // errorText null.
            result = 1;
            errorText = "There is no more data to read.";
        }

        RasterInfo operator = new RasterInfo();
        operator.errorText = errorText;
        operator.result = result;
        // The same buffer is handed out on every call and only its first bytesRead bytes belong to
        // this chunk, so callers must consume it before the next readChunk.
        operator.buffer = buffer;
        operator.bytesRead = (int) this.bytesRead;
        operator.waterMark = waterMark;
        return operator;
    }
}
