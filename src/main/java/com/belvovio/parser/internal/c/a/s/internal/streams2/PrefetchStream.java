/*
 * On construction it reads up to the given number of bytes from the source into a buffer sized to
 * what was actually read. Reads are then served from that buffer until it is used up, and from the
 * source after that. The source's own position continues where the prefetch stopped, so the bytes
 * come out in order. Position counts only bytes served from the buffer and stops at its length.
 * Only reading is supported: canSeek reports false, and the other members throw
 * NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;

/**
 * Buffered filter-stream.
 * Prefetches the first part of a source stream into memory; reads past the buffered part go to the source stream.
 */
public class PrefetchStream extends SeekableStream
{
    private final SeekableStream source;
    private final byte[] buffer;
    /**
     * Number of bytes the prefetch actually got, which is also the buffer length.
     */
    private int bytesRead;
    /**
     * Offset of the next byte to serve from the buffer; it never goes past the buffer length.
     */
    private long position;

    public PrefetchStream(SeekableStream source, int length)
    {
        if (source == null)
        {
            throw new ArgumentNullException("sourceStream");
        }

        this.source = source;
        // The prefetch runs here, so the source is read as soon as the stream is constructed.
        this.buffer = fill(source, length);
        this.position = 0;
    }

    @Override
    public void flush()
    {
        throw new NotImplementedException();
    }


    @Override
    public long seek(long offset, int origin)
    {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotImplementedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int result;
        // Once the buffer is used up, reads go straight to the source and position is not
        // advanced, since it tracks only the buffer.
        if (position >= this.getBuffer().length)
        {
            return source.read(buffer, offset, count);
        }
        else if (this.getBuffer().length - position >= count)
        {
            // The whole request fits in the buffer; for example, buffer 10, position 4 and count 6
            // copy bytes 4 to 9 and move position to 10.
            BlockCopy.blockCopy(ArrayHelper.wrap(this.getBuffer()), (int) position, ArrayHelper.wrap(buffer), offset, count);
            position += count;
            result = count;
        }
        else
        {
            // The request runs past the buffer end; for example, buffer 10, position 8 and count 5
            // copy 2 buffered bytes and ask the source for 3.
            long containedBytes = this.getBuffer().length - position;
            long notContainedBytes = count - containedBytes;

            byte[] bufferedBytes = new byte[(int) containedBytes];
            BlockCopy.blockCopy(ArrayHelper.wrap(this.getBuffer()), (int) position, ArrayHelper.wrap(bufferedBytes), 0, (int) containedBytes);
            byte[] readBytes = new byte[(int) notContainedBytes];

            // The source may return fewer bytes than asked, so only that many are copied and
            // counted; in the example above, 1 byte from the source gives a result of 3.
            int readFromSourceStream = source.read(readBytes, 0, (int) notContainedBytes);
            BlockCopy.blockCopy(ArrayHelper.wrap(bufferedBytes), 0, ArrayHelper.wrap(buffer), offset, bufferedBytes.length);
            BlockCopy.blockCopy(ArrayHelper.wrap(readBytes), 0, ArrayHelper.wrap(buffer), offset + bufferedBytes.length, readFromSourceStream);

            // Marks the buffer as used up so the next read goes straight to the source.
            position = this.getBuffer().length;
            result = (int) (containedBytes + readFromSourceStream);
        }
        return result;
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        throw new NotImplementedException();
    }

    @Override
    public boolean canRead()
    {
        throw new NotImplementedException();
    }

    @Override
    public boolean canSeek()
    {
        // Reports false whatever the source supports, since seek and position are not implemented
        // here.
        return false;
    }

    @Override
    public boolean canWrite()
    {
        throw new NotImplementedException();
    }

    @Override
    public long getLength()
    {
        throw new NotImplementedException();
    }

    @Override
    public long getPosition()
    {
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotImplementedException();
    }

    /**
     * Gets the buffer.
     * Returned buffer has size equal to number of bytes read from source stream.
     *
     */
    public final byte[] getBuffer()
    {
        return buffer;
    }

    private byte[] fill(SeekableStream sourceStream, int length)
    {
        byte[] temp = new byte[length];
        // The source may return fewer bytes than requested; for example, asking for 4096 from a
        // 1000-byte stream yields a 1000-byte buffer.
        bytesRead = sourceStream.read(temp, 0, length);
        byte[] result = new byte[bytesRead];
        BlockCopy.blockCopy(ArrayHelper.wrap(temp), 0, ArrayHelper.wrap(result), 0, bytesRead);
        return result;
    }
}
