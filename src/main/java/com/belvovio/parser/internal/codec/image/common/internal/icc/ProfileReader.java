/*
 * Wraps a stream, rewound to the start on construction, and reads profile data with byte-order
 * conversion done by private helpers. The float readers scale integers into fractions, dividing by
 * 255, 65535 or 65536. They grow their arrays only as values are actually read. position and seek
 * share the stream's single position, so tag readers can jump to offsets and back.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;
import java.util.Arrays;

/**
 * Reads big-endian profile data from a stream.
 */
public class ProfileReader
{
    private ContextReader reader;

    public ProfileReader(AbstractStream stream)
    {
        // Because of this rewind, every position later passed to seek is measured from the start
        // of the stream.
        stream.setPosition(0);
        reader = new ContextReader(stream);
    }

    public byte readByte()
    {
        return reader.readByte();
    }

    public int readInt()
    {
        return readBigEndianInt(reader.readInt32());
    }

    public long readLong()
    {
        return readBigEndianLong(reader.readInt64());
    }

    public long readOffset()
    {
        return readBigEndianLongUnsigned(reader.readOffset64());
    }

    public byte[] readBytes(int count)
    {
        return reader.readBytes(count);
    }

    public float[] readU8Floats(int count)
    {
        float[] result = allocateFloats(count);
        for (int i = 0; i < count; i++)
        {
            result = growFloats(result, i, count);
            // A raw byte of 255 gives 1.0, and 0 gives 0.0.
            result[i] = TypeUtils.toScaledInt(readByte(), 6) / 255f;
        }
        return result;
    }

    public float[] readU16Floats(int count)
    {
        float[] result = allocateFloats(count);
        for (int i = 0; i < count; i++)
        {
            result = growFloats(result, i, count);
            result[i] = TypeUtils.toScaledInt(readInt(), 8) / 65535f;
        }
        return result;
    }

    public float[] readS15Floats(int count)
    {
        float[] result = allocateFloats(count);
        for (int i = 0; i < count; i++)
        {
            result = growFloats(result, i, count);
            // Signed fixed point with 16 fractional bits: raw 0x00010000 gives 1.0, and raw
            // 0x00008000 gives 0.5.
            result[i] = TypeUtils.toInt(readLong(), 10) / 65536f;
        }
        return result;
    }

    // The array grows as values are actually read, so a declared count cannot reserve more than the data holds.
    private static float[] allocateFloats(int count)
    {
        if (count < 0)
        {
            throw new ProfileFormatException();
        }
        // A negative count fails. At most 1024 slots are reserved up front, so a declared count of
        // 5000 starts with 1024.
        return new float[Math.min(count, 1024)];
    }

    private static float[] growFloats(float[] buffer, int index, int count)
    {
        if (index < buffer.length)
        {
            return buffer;
        }
        // Doubles the buffer, never past count and never below 1, using long math so the doubling
        // cannot overflow int. With a count of 5000, the sizes go 1024, 2048, 4096, 5000.
        int newLength = (int) Math.min((long) count, Math.max(1L, (long) buffer.length * 2));
        return Arrays.copyOf(buffer, newLength);
    }

    public long[] readLongs(int count)
    {
        // Unlike the float readers, this allocates the full count at once with no cap. A negative
        // count throws NegativeArraySizeException.
        long[] result = new long[count];
        for (int i = 0; i < count; i++)
        {
            result[i] = readLong();
        }
        return result;
    }

    public void skipTo()
    {
        reader.skipPadding();
    }

    public long position()
    {
        return reader.getStream().getPosition();
    }

    public void seek(long position)
    {
        reader.getStream().setPosition(position);
    }

    private static int readBigEndianInt(int value)
    {
        byte[] bytes = BitConverter2.getBytes(value);
        // Only bytes 0 and 1 of the converted value are used, combined as byte0 << 8 | byte1 and
        // narrowed to 16 bits. For example, bytes 0x12 and 0x34 give 0x1234.
        return TypeUtils.toUInt16((TypeUtils.toInt(bytes[0], 6) << 8) | TypeUtils.toInt(bytes[1], 6), 9);
    }

    private static long readBigEndianLong(long value)
    {
        byte[] bytes = BitConverter2.getBytesUInt32Long(value);
        // Reversing the four bytes swaps the byte order before they are read back as an unsigned
        // 32-bit value.
        ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        return BitConverter2.toUInt32(bytes, 0);
    }

    private static long readBigEndianLongUnsigned(long value)
    {
        byte[] bytes = BitConverter2.getBytesInt64Alt(value);
        // The same reversal is applied to all eight bytes, and the result is read back as a signed
        // 64-bit value.
        ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        return BitConverter2.toInt64(bytes, 0);
    }
}
