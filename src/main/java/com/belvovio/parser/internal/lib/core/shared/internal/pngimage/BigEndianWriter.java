/*
 * Writes 32-bit values as four bytes, most significant first, to the stream it wraps. IndexedImage
 * uses it to write the signature and every record of an image into one stream, in the order the
 * calls are made.
 */
package com.belvovio.parser.internal.lib.core.shared.internal.pngimage;

import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.lib.core.shared.internal.streams.SeekableStream;

public class BigEndianWriter extends SubStream
{
    public  BigEndianWriter(SeekableStream baseStream)
    {
        super(baseStream);
    }

    /**
     * Writes the value as four bytes, most significant byte first.
     */
    public  void writeInt32(long value)
    {
        byte[] buffer = new byte[4];
        // Each shift moves one byte of the value to the bottom and the 0xff mask keeps only that
        // byte. For 0x12345678 the four bytes are 0x12, 0x34, 0x56 and 0x78, in that order.
        buffer[0] = ObjectCasts.toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 24, 10) & 0xffL, 10), 10);
        buffer[1] = ObjectCasts.toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 16, 10) & 0xffL, 10), 10);
        buffer[2] = ObjectCasts.toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) >> 8, 10) & 0xffL, 10), 10);
        buffer[3] = ObjectCasts.toByte(ObjectCasts.toUInt32(ObjectCasts.toUInt32(value, 10) & 0xffL, 10), 10);
        this.write(buffer, 0, buffer.length);
    }
}
