package com.belvovio.parser.internal.imaging.png3;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.io.Stream;

/**
 * Provide additional reading functions for native stream which provides ability
 * to read values of .NET build-in types always using big-endian format
*/
public class PngStream extends StreamSegment
{
    /**
     * Initializes a new instance of the PngStream class.
     * @param baseStream the underlying stream
     */
    public PngStream(Stream baseStream)
    {
        super(baseStream);
    }

    /**
     * Initializes a new instance of the PngStream class.
     * @param baseStream the underlying stream
     * @param ownsBaseStream whether the underlying stream is owned
     */
    PngStream(Stream baseStream, boolean ownsBaseStream)
    {
        super(baseStream, ownsBaseStream);
    }

    /**
     * Reads an unsigned 16-bit value in big-endian format.
     * @return the value read
     */
    public int readUInt16()
    {
        // A single read call must supply both bytes; any shorter result throws rather than reading
        // again.
        byte[] bytes = new byte[2];
        if (read(bytes, 0, bytes.length) < bytes.length)
        {
            throw new ImageException("Could not read data.");
        }

        // Big-endian, so the result is 0 to 65535. For example, bytes 0x01 0x02 give 258.
        return (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
    }

    /**
     * Reads s Int32 for big-endian format.
     * @return the value read
     */
    public int readInt32()
    {
        byte[] bytes = new byte[4];
        if (read(bytes, 0, bytes.length) < bytes.length)
        {
            throw new ImageException("Could not read data.");
        }

        // The top byte lands in the sign bit, so FF FF FF FE reads as -2.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }

    /**
     * Writes u Int16.
     * @param value the value to write
     */
    public void writeUInt16(int value)
    {
        byte[] bytes = new byte[2];
        // Only the low 16 bits are written; 0x12345 is written as 0x23 0x45.
        bytes[0] = (byte) (value >>> 0x8);
        bytes[1] = (byte) value;
        write(bytes, 0, bytes.length);
    }

    /**
     * Writes s Int32.
     * @param value the value to write
     */
    public void writeInt32(long value)
    {
        // Takes a long so that unsigned 32-bit values fit. Only the low 32 bits are written, so
        // 4294967295 becomes FF FF FF FF.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >>> 0x18);
        bytes[1] = (byte) (value >> 0x10);
        bytes[2] = (byte) (value >> 0x8);
        bytes[3] = (byte) value;
        write(bytes, 0, bytes.length);
    }
}
