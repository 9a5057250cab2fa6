package com.belvovio.parser.internal.c.a.b.internal.png;

import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DatabarProcessorBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Stream to read data from the PNG file.
 */
public class PngBinaryStream extends DatabarProcessorBase
{

    /**
     * Initializes a new instance of the PngBinaryStream class.
     *
     * @param stream The stream with PNG data.
     */
    public PngBinaryStream(AbstractStream stream)
    {
        super(stream);
    }

    PngBinaryStream(AbstractStream subStream, boolean b)
    {
        super(subStream, b);
    }

    /**
     * Reads next unsigned 16 bit integer.
     *
     * @return The unsigned 16 bit integer.
     */
    public int readUInt16()
    {
        byte[] buff = new byte[2];
        // A short read fails fast, so the caller never sees a value built from partly filled
        // bytes.
        if (read(buff, 0, buff.length) < buff.length) {
            throw new NullValueException("Could not read data.");
        }

        // Big-endian order, as PNG requires. For example, bytes 0x01 0x02 give 258.
        return TypeUtils.castToUnsignedShort((TypeUtils.castToInt(buff[0], 6) << 8) + TypeUtils.castToInt(buff[1], 6), 9);
    }

    /**
     * Reads next integer.
     *
     * @return Integer.
     * @throws NullValueException Could not read data.
     */
    public int readInt32()
    {
        byte[] buff = new byte[4];
        if (read(buff, 0, buff.length) < buff.length) {
            throw new NullValueException("Could not read data.");
        }

        // Big-endian signed result. A high byte of 0x80 or more gives a negative int.
        return (TypeUtils.castToInt(buff[0], 6) << 24) +
                (TypeUtils.castToInt(buff[1], 6) << 16) +
                (TypeUtils.castToInt(buff[2], 6) << 8) +
                (TypeUtils.castToInt(buff[3], 6));
    }

    /**
     * Writes unsigned 16 bit integer.
     *
     * @param val The integer value.
     */
    public void writeUInt16(int val)
    {
        byte[] buff = new byte[2];
        // High byte first, then low byte. For example, 258 is written as 0x01 0x02.
        buff[0] = TypeUtils.castToByte((((TypeUtils.castToUnsignedShort(val, 8)) >> 8) & 255), 9);
        buff[1] = TypeUtils.castToByte(((TypeUtils.castToInt(val, 8)) & 255), 9);
        writeBytes(buff, 0, buff.length);
    }

    /**
     * Writes unsigned 32 bit integer.
     *
     * @param val The 32 bit integer value.
     */
    public void writeUInt32(long val)
    {
        byte[] buff = new byte[4];
        // Writes the four low-order bytes most significant first. Higher bits of the long are
        // dropped, so 0x1_0000_0001 is written as 00 00 00 01.
        buff[0] = TypeUtils.castToByte(TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(val, 10) >> 24, 10) & 0xFFL, 10), 10);
        buff[1] = TypeUtils.castToByte(TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(val, 10) >> 16, 10) & 0xFFL, 10), 10);
        buff[2] = TypeUtils.castToByte(TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(val, 10) >> 8, 10) & 0xFFL, 10), 10);
        buff[3] = TypeUtils.castToByte(TypeUtils.castToLong(TypeUtils.castToLong(val, 10) & 0xFFL, 10), 10);
        writeBytes(buff, 0, buff.length);
    }
}
