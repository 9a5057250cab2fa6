/*
 * Copies bytes between streams in 64 KB chunks: from a java.io InputStream into a memory buffer,
 * from a Stream into a new memory buffer, and from a Stream to a java.io OutputStream starting at
 * a chosen position. Memory results are rewound to position 0 so callers can read them at once,
 * while copyFromPosition puts the source back where it was. Checked IOExceptions from java.io
 * streams are rethrown as the library's IOException, which needs no throws clause.
 */
package com.belvovio.parser.internal.c.a.e.internal.streamcopy;

import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
    /**
     * Copy {@code srcStream} to {@code dstStream} and rewind {@code dstStream} to the start.
     */
    public static void copyToMemory(InputStream srcStream, MemoryStream dstStream)
    {
        if (srcStream == null)
        {
            throw new NullPointerException("srcStream");
        }
        if (dstStream == null)
        {
            throw new NullPointerException("dstStream");
        }

        byte[] buffer = new byte[64 * 1024];

        int byteCount;
        for (; ; )
        {
            try
            {
                byteCount = srcStream.read(buffer, 0, buffer.length);
            } catch (IOException e)
            {
                throw new com.belvovio.parser.exceptions.System.IO.IOException("exception", e);
            }
            // InputStream.read returns -1 at end of stream, so testing for zero or less stops on
            // both -1 and a zero count.
            if (byteCount <= 0)
            {
                break;
            }
            dstStream.write(buffer, 0, byteCount);
        }

        // Rewinds so the caller reads the copied data from its first byte rather than from the
        // end.
        dstStream.setPosition(0L);
    }

    public static MemoryStream readToMemory(Stream srcStream)
    {
        if (srcStream == null)
        {
            throw new NullPointerException("srcStream");
        }

        MemoryStream dstStream = new MemoryStream();
        byte[] buffer = new byte[64 * 1024];
        for (; ; )
        {
            int byteCount = srcStream.read(buffer, 0, buffer.length);
            if (byteCount <= 0)
            {
                break;
            }
            dstStream.write(buffer, 0, byteCount);
        }

        dstStream.setPosition(0L);
        return dstStream;
    }

    /**
     * Copy {@code srcStream} from its start to {@code dstStream}
     */
    public static void copyToOutput(Stream srcStream, OutputStream dstStream)
    {
        copyFromPosition(srcStream, dstStream, 0L);
    }

    public static void copyFromPosition(Stream srcStream, OutputStream dstStream, long startPosition)
    {
        if (srcStream == null)
        {
            throw new NullPointerException("srcStream");
        }
        if (dstStream == null)
        {
            throw new NullPointerException("dstStream");
        }

        // Saved so the caller's read position is unchanged once the copy finishes.
        long origPosition = srcStream.getPosition();

        // A start of 0 copies the whole stream, which is how copyToOutput uses it.
        srcStream.setPosition(startPosition);

        byte[] buffer = new byte[64 * 1024];

        int byteCount;
        while (true)
        {
            byteCount = srcStream.read(buffer, 0, buffer.length);
            if (byteCount == 0)
            {
                break;
            }

            try
            {
                dstStream.write(buffer, 0, byteCount);
            } catch (IOException e)
            {
                throw new com.belvovio.parser.exceptions.System.IO.IOException("exception", e);
            }
        }

        srcStream.setPosition(origPosition);
    }

    public static void invokeFlush(DeferredStreamWriter deferredStreamWriter) {
        // flushToOutput sets the writer's output to null, so a second flush reaches copyToOutput's
        // null check and throws NullPointerException.
        deferredStreamWriter.flushToOutput();
    }
}
