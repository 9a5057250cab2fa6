/*
 * Writes single bytes, 16-bit values, byte arrays and arbitrary-width integers to a
 * SeekableStream, most significant byte first. Each write goes straight to the wrapped stream at
 * its current position, and seek moves that position. dispose closes the stream only when the
 * writer was built to own it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class BigEndianWriter3 implements IDisposable
{
    public BigEndianWriter3(SeekableStream stream)
    {
        // Defaults to closing the stream on dispose.
        this(stream, true);
    }

    public BigEndianWriter3(SeekableStream stream, boolean closeOnDispose)
    {
        this.stream = stream;
        this.closeOnDispose = closeOnDispose;
    }

    private SeekableStream stream;
    private boolean closeOnDispose;

    public final void seek(long pos)
    {
        stream.seek(pos, 0);
    }

    public final void writeByte(byte value)
    {
        stream.writeByte(value);
    }

    /**
     * Emits the high byte of the value and then the low byte, so two bytes always reach the
     * stream.
     */
    public final void writeUInt16(int value)
    {
        stream.writeByte((byte)(ObjectCasts.toInt32(Integer.valueOf(value), 8) >> 8));
        stream.writeByte(ObjectCasts.toByte(Integer.valueOf(value), 8));
    }

    public final void writeByteRaw(byte value)
    {
        stream.writeByte(value);
    }

    /**
     * Writes the low count bytes of src, highest first; count 3 with src 0x123456 gives 0x12, then
     * 0x34, then 0x56.
     */
    public final void writeBigEndian(int count, int src)
    {
        for (int i = count; i-- > 0; )
        {
            stream.writeByte((byte)(src >> (8 * i)));
        }
    }

    public final void writeBytes(byte[] bytes)
    {
        stream.write(bytes, 0, bytes.length);
    }

    @Override
    public final void dispose()
    {
        // A writer built with closeOnDispose false leaves the stream open, so the caller can keep
        // using it after dispose.
        if (closeOnDispose)
        {
            stream.close();
        }
    }
}
