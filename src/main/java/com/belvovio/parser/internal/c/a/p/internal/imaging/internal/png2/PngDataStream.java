/*
 * Adds big-endian 16- and 32-bit integer reads and writes on top of ImageStream, matching the
 * network byte order that PNG chunk lengths and header fields use.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class PngDataStream extends ImageStream
{
    public PngDataStream(DataStream dataStream)
    {
        super(dataStream);
    }
    
    PngDataStream(DataStream stream, boolean takeOwnership)
    {
        super(stream, takeOwnership);
    }

    public int readUInt16()
    {
        byte[] buf = new byte[2];
        // A short read, including end of stream, throws ImageException instead of returning a
        // partial value.
        if (read(buf, 0, buf.length) < buf.length)
            throw new ImageException("Could not read data.");
        // Masking with 0xFF stops sign extension, so bytes 0x01, 0x02 give 258 and 0xFF, 0xFF give
        // 65535.
        return (buf[0] & 0xFF) << 8 | (buf[1] & 0xFF);
    }

    public int readInt32()
    {
        byte[] buf = new byte[4];
        if (read(buf, 0, buf.length) < buf.length)
            throw new ImageException("Could not read data.");
        // The first byte lands in the sign bit, so 0x80 00 00 00 returns -2147483648 rather than
        // an unsigned value.
        return (buf[0] & 0xFF) << 24 | (buf[1] & 0xFF) << 16 | (buf[2] & 0xFF) << 8 | (buf[3] & 0xFF);
    }

    public void writeUInt16(int value)
    {
        byte[] result = new byte[2];
        // Only the low 16 bits are written, high byte first: 0x1234 becomes 0x12, 0x34, and
        // 0x10000 becomes 0x00, 0x00.
        result[0] = (byte)(value >>> 8);
        result[1] = (byte)value;
        write(result, 0, result.length);
    }

    public void writeInt32(long value)
    {
        byte[] bytes = new byte[4];
        // The long parameter lets unsigned values up to 4294967295 pass in, but any bits above 32
        // are dropped.
        bytes[0] = (byte)(value >>> 24);
        bytes[1] = (byte)(value >> 16);
        bytes[2] = (byte)(value >> 8);
        bytes[3] = (byte)value;
        write(bytes, 0, bytes.length);
    }
}
