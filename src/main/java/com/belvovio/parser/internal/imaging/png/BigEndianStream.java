/*
 * Reads and writes fixed-width integers on an underlying Stream2 in big-endian order, most
 * significant byte first, as PNG chunk fields require. Each method builds a small byte array and
 * passes it to the inherited read or write, so calls on one instance advance the same stream
 * position.
 */
package com.belvovio.parser.internal.imaging.png;

import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ImageException;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.lib.imaging.core.internal.utils.ElementCaster;

public class BigEndianStream extends ImageStream
{
    public BigEndianStream(Stream2 stream)
    {
        super(stream);
    }

    BigEndianStream(Stream2 stream, boolean leaveOpen)
    {
        super(stream, leaveOpen);
    }

    public int readUInt16()
    {
        byte[] buffer = new byte[2];
        // A single read must return every requested byte; a short read, such as at end of stream,
        // raises ImageException with no retry.
        if (read(buffer, 0, buffer.length) < buffer.length)
            throw new ImageException("Could not read data.");

        // The first byte fills bits 8–15 and the second fills bits 0–7.
        return ElementCaster.toUInt16(Integer.valueOf((ElementCaster.toInt32(Byte.valueOf(buffer[0]), 6) << 8) + ElementCaster.toInt32(Byte.valueOf(buffer[1]), 6)), 9);
    }

    public int readInt32()
    {
        byte[] buffer = new byte[4];
        if (read(buffer, 0, buffer.length) < buffer.length)
            throw new ImageException("Could not read data.");

        // Bytes fill bits 24–31, 16–23, 8–15 and 0–7 in that order.
        return (ElementCaster.toInt32(buffer[0], 6) << 24) +
            (ElementCaster.toInt32(buffer[1], 6) << 16) +
            (ElementCaster.toInt32(buffer[2], 6) << 8) +
            ElementCaster.toInt32(buffer[3], 6);
    }

    public void writeUInt16(int value)
    {
        byte[] buffer = new byte[2];
        // Only the low 16 bits of value are written, so 258 (0x0102) yields byte 0x01 and then
        // byte 0x02.
        buffer[0] = ElementCaster.toByte(Integer.valueOf((ElementCaster.toUInt16(Integer.valueOf(value), 8) >> 8) & 0xFF), 9);
        buffer[1] = ElementCaster.toByte(Integer.valueOf(ElementCaster.toInt32(Integer.valueOf(value), 8) & 0xFF), 9);

        write(buffer, 0, buffer.length);
    }

    public void writeUInt32(long value)
    {
        byte[] buffer = new byte[4];
        // Takes a long so values up to 0xFFFFFFFF fit; each byte is shifted down and masked, so
        // 0x01020304 is written as 0x01, 0x02, 0x03, 0x04.
        buffer[0] = ElementCaster.toByte(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(value), 10) >> 24), 10) & 0xFFL), 10)), 10);
        buffer[1] = ElementCaster.toByte(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(value), 10) >> 16), 10) & 0xFFL), 10)), 10);
        buffer[2] = ElementCaster.toByte(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(value), 10) >> 8), 10) & 0xFFL), 10)), 10);
        buffer[3] = ElementCaster.toByte(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(ElementCaster.toUInt32(Long.valueOf(value), 10) & 0xFFL), 10)), 10);

        write(buffer, 0, buffer.length);
    }
}
