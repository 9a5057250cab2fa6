package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.text.Encodings;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.system.StringExtensions;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.charset.Encoding;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.image.Size;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.loading.ImageLoadException;

import java.util.Arrays;

/**
 * Helpers for reading and writing strings and byte blocks in image data streams.
 */
public final class DescriptorItem
{

    private DescriptorItem()
    {
    }

    private static final int pascalMaxLength = 255;

    public static final int defaultBlockSize = 512;

    public static void validatePascalString(final String value)
    {
        if (value != null && value.length() > pascalMaxLength)
        {
            throw new ImageLoadException(StringExtensions.format("The pascal string cannot exceed {0} characters", new Object[] { pascalMaxLength }));
        }
    }

    /**
     * Computes the serialized size of a length-prefixed UTF-16 string.
     */
    public static int getPrefixedUtf16Size(final String value)
    {
        // The four bytes are the length prefix, so a null or empty value still costs 4 bytes.
        int size = 4;
        if (value != null)
        {
            size += Encodings.getEncoding("utf-16").getByteCount(value);
        }
        return size;
    }

    /**
     * Reads bytes from the stream and throws when the stream does not contain enough bytes.
     */
    public static byte[] readBytes(final DwgOutputStream streamContainer, final long count)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }
        // The upper bound keeps the cast to int exact and stays below the largest array size the
        // JVM allows; a negative count is treated like a truncated stream.
        if (count < 0 || count > 2147483591L)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }
        // Start with at most one block and grow on demand, so a corrupt huge count fails on the
        // short read before a large allocation is made.
        byte[] buffer = new byte[(int) Math.min(count, (long) defaultBlockSize)];
        int total = 0;
        while (total < count)
        {
            if (total == buffer.length)
            {
                // Doubling is capped at count, so the last buffer is exactly count bytes long. For
                // example, count 1500 grows 512 to 1024 to 1500.
                buffer = Arrays.copyOf(buffer, (int) Math.min(count, (long) buffer.length * 2L));
            }
            final int toRead = buffer.length - total;
            // Every chunk must be filled completely; a short read means the stream ended early,
            // and the load is aborted.
            if (streamContainer.read(buffer, total, toRead) != toRead)
            {
                throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
            }
            total += toRead;
        }
        return buffer;
    }

    /**
     * Writes an ASCII string into the stream.
     */
    public static void writeAsciiString(final DwgOutputStream streamContainer, final String value)
    {
        streamContainer.write(Encodings.getEncoding("us-ascii").getBytes(value));
    }

    /**
     * Writes a fixed-length ASCII string into the stream, padding with spaces when shorter than {@code length}.
     */
    public static void writeFixedString(final DwgOutputStream streamContainer, final String value, final int length)
    {
        // Characters past length are dropped. Reading value.length() here means a null value
        // throws before the empty check below.
        final int bytesAvailable = MathUtils.min(value.length(), length);
        final byte[] buffer = new byte[length];
        if (!StringExtensions.isNullOrEmpty(value))
        {
            final char[] chars = StringExtensions.toCharArray(value);
            for (int i = 0; i < buffer.length; i++)
            {
                // Each char is narrowed to its low byte, with no charset conversion.
                buffer[i] = (byte) (i < bytesAvailable ? chars[i] : ' ');
            }
        }
        streamContainer.write(buffer);
    }

    /**
     * Reads a fixed-length ASCII string from the stream.
     */
    public static String readFixedAsciiString(final DwgOutputStream streamContainer, final int length)
    {
        final byte[] buffer = new byte[length];
        if (streamContainer.read(buffer) != length)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return Encodings.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    /**
     * Reads a Pascal string padded to a multiple of 4 bytes.
     */
    public static String readPaddedPascalString(final DwgOutputStream streamContainer)
    {
        // A negative result from readByte means end of stream; otherwise the length is 0 to 255.
        final int length = streamContainer.readByte();
        if (length < 0)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        // Length byte plus text is rounded up to a multiple of 4. For example, length 5 gives 6
        // bytes total and pads by 2, so 7 bytes follow the length byte.
        final int paddedLength = length + ((1 + length) % 4 != 0 ? 4 - (1 + length) % 4 : 0);

        final byte[] buffer = new byte[paddedLength];
        if (streamContainer.read(buffer) != paddedLength)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        // Only the first length bytes are text; the padding bytes are discarded.
        return Encodings.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    /**
     * Reads an aligned Pascal string.
     */
    public static String readAlignedPascalString(final DwgOutputStream streamContainer)
    {
        final String result = readPascalString(streamContainer);

        // An even text length plus the length byte gives an odd total, so one padding byte is
        // consumed to keep the next field at an even offset.
        if (result.length() % 2 == 0)
        {
            streamContainer.readByte();
        }

        return result;
    }

    /**
     * Reads a Pascal string.
     */
    public static String readPascalString(final DwgOutputStream streamContainer)
    {
        final int length = streamContainer.readByte();
        if (length < 0)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        final byte[] buffer = new byte[length];
        if (streamContainer.read(buffer) != length)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return Encodings.getEncoding("us-ascii").getString(buffer, 0, length);
    }

    /**
     * Returns the serialized size of a Pascal string (length byte plus string bytes).
     */
    public static int getPascalStringSize(final String value)
    {
        // Counts chars, not encoded bytes, and does not apply the 255 cap used by
        // writePascalString.
        return 1 + value.length();
    }

    /**
     * Writes a Pascal string into the stream.
     */
    public static int writePascalString(final DwgOutputStream streamContainer, String value)
    {
        if (value == null)
        {
            value = StringExtensions.EMPTY;
        }

        final byte[] asciiBytes = Encodings.getEncoding("us-ascii").getBytes(value);
        // Longer values are truncated to 255 bytes so the length fits in one unsigned byte.
        final int fitLength = MathUtils.min(pascalMaxLength, asciiBytes.length);
        streamContainer.writeByte((byte) fitLength);
        streamContainer.write(asciiBytes, 0, fitLength);
        // Returns the bytes written, including the length byte.
        return fitLength + 1;
    }

    /**
     * Writes a Pascal-length prefixed byte array into the stream.
     */
    public static int writePascalBytes(final DwgOutputStream streamContainer, byte[] value)
    {
        if (value == null)
        {
            value = new byte[0];
        }

        final int fitLength = MathUtils.min(pascalMaxLength, value.length);
        streamContainer.writeByte((byte) fitLength);
        streamContainer.write(value, 0, fitLength);
        return fitLength + 1;
    }

    /**
     * Reads a length-prefixed byte block (4-byte length followed by bytes).
     */
    public static byte[] readLengthPrefixedBytes(final DwgOutputStream streamContainer)
    {
        final byte[] lengthRaw = readBytes(streamContainer, 4);
        final int length = ByteConverter2.toInt32(lengthRaw, 0);

        // A stored length of zero is read as a fixed 4-byte block rather than an empty one.
        return length == 0 ? readBytes(streamContainer, 4) : readBytes(streamContainer, length);
    }

    /**
     * Reads a block of bytes prefixed with length and indicates whether the stored length was zero.
     */
    public static byte[] readBytesWithFlag(final DwgOutputStream stream, final boolean[] isAlternative)
    {
        final byte[] lengthRaw = readBytes(stream, 4);
        final int length = ByteConverter2.toInt32(lengthRaw, 0);
        // The flag is returned through a one-element array; the caller must pass an array of at
        // least length 1.
        isAlternative[0] = length == 0;
        return isAlternative[0] ? readBytes(stream, 4) : readBytes(stream, length);
    }

    /**
     * Reads a length-prefixed US-ASCII string.
     */
    public static String readLengthPrefixedAscii(final DwgOutputStream streamContainer)
    {
        final byte[] resultValue = readLengthPrefixedBytes(streamContainer);
        return Encodings.getEncoding("us-ascii").getString(resultValue, 0, resultValue.length);
    }

    /**
     * Reads a UTF-16 string with swapped byte order.
     */
    public static String readUtf16Swapped(final DwgOutputStream streamContainer)
    {
        final int length = ByteConverter2.toInt32(readBytes(streamContainer, 4), 0);
        // The prefix is a character count, so twice as many bytes are read; the long multiply
        // avoids int overflow before readBytes checks the range.
        final byte[] resultData = readBytes(streamContainer, length * 2L);
        for (int i = 0; i < length; i++)
        {
            final byte b0 = resultData[i * 2];
            resultData[i * 2] = resultData[i * 2 + 1];
            resultData[i * 2 + 1] = b0;
        }

        return Encodings.getEncoding("utf-16").getString(resultData, 0, resultData.length);
    }

    /**
     * Reads a UTF-16 pascal string and returns it as a Java string.
     */
    public static String readUtf16PascalAt(final byte[] value, final int offset)
    {
        // The unsigned 16-bit prefix is a byte count, not a character count, and the text starts
        // right after it.
        final byte[] bufer = new byte[ByteConverter2.toUInt16(value, offset)];
        System.arraycopy(value, offset + 2, bufer, 0, bufer.length);
        return Encodings.getEncoding("utf-16").getString(bufer, 0, bufer.length);
    }

    /**
     * Reads a string encoded with an explicit character count prefix.
     */
    public static String readUtf16StringAt(final byte[] value, final int offset)
    {
        final int length = ByteConverter2.toInt32(value, offset);
        // Rejects negative counts and counts whose 2-byte characters would run past the end of the
        // array after the 4-byte prefix.
        if (length < 0 || (long) length * 2L > (long) value.length - offset - 4L)
        {
            throw new ImageLoadException("Cannot load data. There is not enough bytes to read from stream.");
        }
        final byte[] resultData = new byte[length * 2];
        System.arraycopy(value, offset + 4, resultData, 0, resultData.length);
        for (int i = 0; i < length; i++)
        {
            final byte b0 = resultData[i * 2];
            resultData[i * 2] = resultData[i * 2 + 1];
            resultData[i * 2 + 1] = b0;
        }
        return Encodings.getEncoding("utf-16").getString(resultData, 0, resultData.length);
    }

    /**
     * Reads a string with a character count prefix from offset 0.
     */
    public static String readUtf16StringAtStart(final byte[] value)
    {
        return readUtf16StringAt(value, 0);
    }

    /**
     * Validates that a computed byte array length is within bounds.
     */
    public static void checkArrayLength(final long length)
    {
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", length, "Byte array cannot have a negative length.");
        }
        if (length > 2147483591L)
        {
            // Matches the cap used in readBytes.
            throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
        }
    }

    /**
     * Computes the number of bytes needed to store one row of the raster image at the given bit depth.
     */
    public static int getRowByteCount(final Size size, final int bitDepth)
    {
        if (bitDepth == 1)
        {
            // One bit per pixel is rounded up to whole bytes. For example, width 10 needs 2 bytes.
            return (size.getWidth() + 7) / 8;
        }
        return size.getWidth() * getBytesPerSample(bitDepth);
    }

    /**
     * Returns the number of bytes used per pixel for the provided bit depth.
     */
    public static int getBytesPerSample(final int bitDepth)
    {
        switch (bitDepth)
        {
            case 1:
            // Depth 1 reports 1 here, but row sizes for depth 1 are handled by the bit-packed
            // branch in getRowByteCount.
            case 8:
                return 1;
            case 16:
                return 2;
            case 24:
                return 3;
            case 32:
                return 4;
            default:
                throw new ArgumentException("Invalid bit depth.");
        }
    }

    /**
     * Encodes the string as UTF-16 with the two bytes of each character swapped.
     */
    public static byte[] encodeUtf16LittleEndian(final String value)
    {
        final int charCount = value.length();
        final byte[] bytes = new byte[charCount * 2];
        final Encoding encoding = Encodings.getEncoding("utf-16");
        final char[] buffer = new char[1];
        final byte[] bytesBuffer = new byte[2];
        for (int i = 0; i < charCount; i++)
        {
            buffer[0] = value.charAt(i);
            encoding.getBytes(buffer, 0, 1, bytesBuffer, 0, 2);
            // The two encoded bytes are stored in reverse order relative to the encoder's output.
            bytes[i * 2] = bytesBuffer[1];
            bytes[i * 2 + 1] = bytesBuffer[0];
        }
        return bytes;
    }

    /**
     * Encodes a UTF-16 string with a 4-byte char count prefix and an optional padding.
     */
    public static byte[] encodeUtf16Prefixed(final String value)
    {
        final String safeValue = value == null ? StringExtensions.EMPTY : value;
        final byte[] payload = encodeUtf16LittleEndian(safeValue);
        // An odd character count adds 2 zero bytes so the payload ends on a 4-byte boundary. For
        // example, 3 chars give 4 + 6 + 2 = 12 bytes.
        final int padding = safeValue.length() % 2 == 0 ? 0 : 2;
        final byte[] result = new byte[4 + payload.length + padding];
        // The prefix is the character count in big-endian order, not the byte length.
        com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.binary.EndianBitConverter.bigEndian.copyBytes(safeValue.length(), result, 0);
        System.arraycopy(payload, 0, result, 4, payload.length);
        return result;
    }

    /**
     * Encodes a UTF-16 string with a BOM.
     */
    public static byte[] encodeUtf16WithBom(final String value)
    {
        final byte[] payload = encodeUtf16LittleEndian(value);
        final byte[] result = new byte[payload.length + 2];
        result[0] = (byte) 0xFE;
        result[1] = (byte) 0xFF;
        System.arraycopy(payload, 0, result, 2, payload.length);
        return result;
    }

    /**
     * Writes a UTF-16 string into the stream.
     */
    public static void writeUtf16String(final DwgOutputStream streamContainer, String value)
    {
        if (value == null)
        {
            value = StringExtensions.EMPTY;
        }
        // The prefix is the character count; the data that follows is twice that many bytes.
        streamContainer.write(ByteConverter2.getBytes(value.length()));
        final byte[] data = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++)
        {
            final byte[] bytes = Encodings.getEncoding("utf-16").getBytes(new char[] { value.charAt(i) });
            data[i * 2] = bytes[1];
            data[i * 2 + 1] = bytes[0];
        }
        streamContainer.write(data);
    }

    /**
     * Clamps a value to the range [min, max].
     */
    public static double clamp(final double value, final double min, final double max)
    {
        return MathUtils.min(MathUtils.max(value, min), max);
    }

    /**
     * Encodes an ASCII string to bytes using the US-ASCII character set.
     */
    public static byte[] encodeAscii(final String value)
    {
        final String safeValue = value == null ? StringExtensions.EMPTY : value;
        return Encodings.getEncoding("us-ascii").getBytes(safeValue);
    }

}
