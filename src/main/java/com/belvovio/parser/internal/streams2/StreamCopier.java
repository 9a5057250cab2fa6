package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.errors.StreamReadException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Provides static methods for binary stream copy operations.
 */
public class StreamCopier {

    /**
     * Copies all data of the source stream, from its beginning, to the current position of the container.
     *
     * @param srcStream source stream object.
     * @param stream    Destination local stream object
     */
    public static void copyTo(SeekableStream srcStream, StreamContainer2 stream) {
        if (srcStream == null)
            throw new ArgumentNullException("srcStream");
        if (stream == null)
            throw new ArgumentNullException("streamContainer");

        // Data is copied in chunks of 1 MB.
        int chunkSize = 1024 * 1024;
        long len = srcStream.getLength();

        byte[] inStreamArray = new byte[chunkSize];

        long remaining = len;
        // The offset is an int, so sources of 2 GB or more overflow it.
        int offset = 0;
        // The source is always read from its start, whatever its current position; writing begins
        // at the container's current position.
        srcStream.setPosition(0);
        while (remaining > 0) {
            int bytesPerIteration = (int) MathHelper.min(remaining, chunkSize);

            srcStream.setPosition(offset);
            int bytesRead = srcStream.read(inStreamArray, 0, bytesPerIteration);

            // A short read aborts the copy; bytes from earlier chunks remain written.
            if (bytesRead != bytesPerIteration)
                throw new StreamReadException(StringHelper.format("Failed to read {0} bytes from stream. Only {1} were read", new Object[]{bytesPerIteration, bytesRead}));

            stream.writeRange(inStreamArray, 0, bytesRead);

            remaining -= bytesRead;
            offset += bytesRead;

        }

    }

}
