/*
 * Reads big-endian integers and raw bytes from a FormatContext's seekable stream, with every seek
 * taken relative to a base offset so callers can address a sub-table from zero. The constructor
 * positions the stream at the base offset, and each read advances from the current position. Reads
 * throw EndOfStreamException when the stream runs out, except readBytes, which returns a shorter
 * array. dispose closes the stream only when the owning context reports that it owns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Stream reader that respects current offset
 */
class OffsetStreamReader implements IDisposable
{
    private SeekableStream reader;
    private FormatContext owner;
    private long baseOffset;

    /**
     * Initializes a new instance of the OffsetStreamReader class
     * @param stream The context that provides the stream to read
     * @param baseOffset New base offset
     */
    public OffsetStreamReader(FormatContext stream, long baseOffset)
    {
        this.reader = stream.getStream();
        this.owner = stream;
        this.baseOffset = baseOffset;
        // always switch to the base offset
        this.seek(0);
    }

    public final SeekableStream getReader()
    {
        return this.reader;
    }

    public final long getPosition()
    {
        // Unlike seek, this position is absolute in the underlying stream and includes the base
        // offset. With base offset 100, after seek(4) it reports 104.
        return this.reader.getPosition();
    }

    public final void seek(long offset)
    {
        this.reader.seek(offset + this.baseOffset, 0);
    }

    public final byte readSByte()
    {
        int ret = this.reader.readByte();
        if (ret == -1)
        {
            throw new EndOfStreamException();
        }

        return (byte)ret;
    }

    public final int readUInt16()
    {
        byte[] buffer = new byte[2];
        int read = this.reader.read(buffer, 0, 2);
        if (read == 0 || read < 2)
        {
            throw new EndOfStreamException();
        }

        // The first byte read is the high byte, so bytes 0x01 0x02 give 258.
        return ObjectCasts.castToUInt16((ObjectCasts.castToInt(buffer[0], 6) << 8) + ObjectCasts.castToInt(buffer[1], 6), 9);
    }

    public final int readInt16()
    {
        byte[] buffer = new byte[2];
        int read = this.reader.read(buffer, 0, 2);
        if (read == 0 || read < 2)
        {
            throw new EndOfStreamException();
        }

        return ObjectCasts.castToUInt16((ObjectCasts.castToInt(buffer[0], 6) << 8) + ObjectCasts.castToInt(buffer[1], 6), 9);
    }

    public final byte readByte()
    {
        int ret = this.reader.readByte();
        if (ret == -1)
        {
            throw new EndOfStreamException();
        }

        return (byte)ret;
    }

    /**
     * Reads the given number of bytes as a big-endian value
     */
    public final int readBits(int count)
    {
        int ret = 0;
        while (count-- > 0)
        {
            // Shifts in one byte per pass, so count 3 reading 0x01 0x02 0x03 yields 0x010203. More
            // than 4 bytes would shift the earliest ones out of the int.
            ret = (ret << 8) | ObjectCasts.castToInt(this.readSByte(), 6);
        }

        return ret;
    }

    public final byte[] readBytes(int count)
    {
        byte[] bytes = new byte[count];
        int actualCount = this.getReader().read(bytes, 0, bytes.length);
        // A short read is trimmed to the bytes actually read rather than raising an error, so
        // callers must check the returned length.
        if (actualCount != count)
        {
            byte[] actual = new byte[actualCount];
            ArrayHelper2.copy(ArrayHelper2.wrap(bytes), ArrayHelper2.wrap(actual), actualCount);
            return actual;
        }

        return bytes;
    }

    /**
     * Disposing reader. Note, reader will be disposed only if owner stream owns reader
     */
    @Override
    public final void dispose()
    {
        if (this.owner.ownsStream())
        {
            this.reader.close();
        }
    }
}
