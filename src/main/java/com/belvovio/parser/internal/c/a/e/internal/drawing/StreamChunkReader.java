/*
 * Reads a fixed window of a Stream, from a start position for a given length, into one buffer
 * allocated up front at the window's size. Each read() call fetches whatever remains of the window
 * and returns a DataRecord: length carries a status (0 read, 1 no data left, 2 read failure), name
 * holds the error text, data is the shared buffer and offset is the byte count just read. Because
 * the buffer is reused, each call overwrites the data of the previous record.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.lib.core.system.Array;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.lib.core.system.io.Stream;

/**
 * StreamChunkReader - reads chunks from stream.
 */
public class StreamChunkReader {

    private final Stream stream;
    private final long endPosition;
    private final byte[] buffer;
    private int lastRead;
    private long position;

    public StreamChunkReader(Stream stream, long position, long length) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");
        }
        this.stream = stream;
        this.position = position;
        if (length == 0) {
            buffer = new byte[0];
        } else {
            buffer = MemoryUtils.allocate(length);
        }
        endPosition = this.position + length;
    }

    public DataRecord read() {
        int rt = 0;
        String error = null;
        lastRead = 0;
        // The remaining bytes, capped by the buffer size. With length 100 and a first read
        // returning 60, the next call asks for 40 and fills the buffer from index 0 again.
        int tor = (int) MathHelper.min(
                Array.boxing(buffer).getLongLength(),
                endPosition - position);

        if (tor > 0) {
            // Seeks using the stored position on every call rather than relying on where the
            // stream currently is.
            stream.seek(position, 0);
            int r = stream.read(buffer, 0, tor);
            if (r > 0) {
                position += r;
                lastRead = r;
            } else {
                rt = 2;
                error = StringHelper.concat(new String[]{"Cannot read "
                    , IntConverter.formatInt(tor), " bytes from stream."});
            }
        } else if (tor == 0) {
            error = "There is no more data to read.";
            rt = 1;
        }

        DataRecord r = new DataRecord();
        r.name = error;
        r.length = rt;
        r.data = buffer;
        r.offset = lastRead;
        return r;
    }
}
