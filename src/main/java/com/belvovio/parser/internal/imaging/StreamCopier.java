/*
 * Copies the entire source stream, starting at position zero, into a BaseStream in chunks of at
 * most 1 MiB. Each chunk is read at an explicitly set offset, and the copy fails if any read
 * returns fewer bytes than requested.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.NullArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.engine.common.internal.system.StringHelper;

public class StreamCopier {
    public static void copyStream(AbstractStream srcStream,
                                  BaseStream streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }
        final int bufferSize = 1024 * 1024;
        long length = srcStream.getLength();
        byte[] buffer = new byte[bufferSize];
        long remaining = length;
        int offset = 0;
        srcStream.setPosition(0L);

        // For a 2.5 MiB source the loop writes 1 MiB, then 1 MiB, then 0.5 MiB; a zero-length
        // source writes nothing.
        while (remaining > 0L) {
            int chunkSize = (int) MathUtil.min(remaining, bufferSize);
            // Seeking before every read keeps the copy positioned by offset rather than by
            // wherever the previous read left the stream.
            srcStream.setPosition(offset);
            int bytesRead = srcStream.read(buffer, 0, chunkSize);
            if (bytesRead != chunkSize) {
                throw new NullArgumentException(
                        StringHelper.format(
                                "Failed to read {0} bytes from stream. Only {1} were read", new Object[]{chunkSize, bytesRead}));
            }
            streamContainer.write(buffer, 0, bytesRead);
            remaining -= bytesRead;
            offset += bytesRead;
        }
    }
}
