/*
 * Reads and writes the fields of one image resource block: a fixed signature text, a short id, a
 * length-prefixed name and a length-prefixed data array. After the name and after the data, one
 * filler byte is written when the stream position is odd, so the next field starts on an even
 * offset; the reader skips a byte by the same test. Because padding depends on the absolute stream
 * position, reader and writer agree only when the block starts at the same parity on both sides.
 * Callers must call the field methods in signature, id, name, data order.
 */
package com.belvovio.parser.internal.imaging.internal.imageresources;

import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.common.ByteConverter;
import com.belvovio.parser.internal.imaging.internal.streams.StreamReader2;
import com.belvovio.parser.internal.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.system.io.Stream;
import java.util.Arrays;

public final class ImageResourceIo
{
    private static final String SIGNATURE = "8BIM";

    private ImageResourceIo()
    {
    }

    public static void readSignature(StreamReader2 reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException("reader");
        }

        // Reads as many bytes as the signature has characters and decodes them with the encoding
        // writeSignature uses; any other text throws with both values in the message.
        byte[] signatureData = reader.readBytes(SIGNATURE.length());
        String actualSignature = CssParser.getEncoding().getString(signatureData, 0, signatureData.length);

        if (!SIGNATURE.equals(actualSignature))
        {
            throw new com.belvovio.parser.internal.imaging.internal.Exceptions.Exception(
                StringUtils.format(
                    "Invalid Image Resource header. Expected: '{0}'. Actual: '{1}'",
                    new Object[]{SIGNATURE, actualSignature}));
        }
    }

    public static short readId(StreamReader2 reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException("reader");
        }

        return readShortValue(reader);
    }

    public static String readName(StreamReader2 reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException("reader");
        }

        // The length is one unsigned byte: masking with 255 turns a stored byte of -56 into 200,
        // so names of 0 to 255 bytes can be read.
        byte nameLength = reader.readByte();
        byte[] nameData = reader.readBytes(nameLength & 255);
        String name = (nameLength & 255) > 0 ? CssParser.getEncoding().getString(nameData, 0, nameData.length) : StringUtils.EMPTY;
        // Skips the filler byte that writeName adds when the position after the name is odd.
        skipPadding(reader);
        return name;
    }

    public static byte[] readData(StreamReader2 reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException("reader");
        }

        int dataLength = readLength(reader);
        Stream stream = reader.getStream();
        // A negative length or one larger than the bytes left is rejected; a length of 12 with 10
        // bytes remaining throws before any bytes are read.
        if (dataLength < 0 || dataLength > stream.getLength() - stream.getPosition())
        {
            throw new com.belvovio.parser.internal.imaging.internal.Exceptions.Exception(
                StringUtils.format(
                    "Invalid Image Resource data length: {0}",
                    new Object[]{dataLength}));
        }
        byte[] data = reader.readBytes(dataLength);
        skipPadding(reader);
        return data;
    }

    public static void writeSignature(StreamWriter2 writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("writer");
        }

        writer.writeBytes(CssParser.getEncoding().getBytes(SIGNATURE));
    }

    public static void writeId(StreamWriter2 writer, short id)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("writer");
        }

        writer.writeBytes(ByteConverter.fromShort(id));
    }

    public static void writeName(StreamWriter2 writer, String name)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("writer");
        }
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        // The length is the count of encoded bytes; a name longer than 255 bytes is cut to fit
        // the one-byte length.
        byte[] nameData = CssParser.getEncoding().getBytes(name);
        if (nameData.length > 255)
        {
            nameData = Arrays.copyOf(nameData, 255);
        }
        // After truncation the length lies in 0..255, and the cast stores it as one unsigned byte.
        writer.writeByte((byte) nameData.length);
        writer.writeBytes(nameData);
        writePadding(writer);
    }

    public static void writeData(StreamWriter2 writer, byte[] data)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("writer");
        }
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        writer.writeBytes(ByteConverter.fromInt(data.length));
        writer.writeBytes(data);
        // If the data ends at position 21, one default byte is written so the next block starts at
        // 22.
        writePadding(writer);
    }

    // byte size of the short id
    private static short readShortValue(StreamReader2 reader)
    {
        // readId returns the 16-bit value without a range check; the ImageResourceBlock
        // constructor checks it.
        int id = ByteConverter.toShort(reader.readBytes(TypeUtils.sizeOf(7)), 0);
        return (short) id;
    }

    // byte size of the int length
    private static int readLength(StreamReader2 reader)
    {
        return ByteConverter.toInt(reader.readBytes(TypeUtils.sizeOf(9)), 0);
    }

    private static void skipPadding(StreamReader2 reader)
    {
        if (isOddPosition(reader.getStream()))
        {
            reader.readByte();
        }
    }

    private static void writePadding(StreamWriter2 writer)
    {
        if (isOddPosition(writer.getStream()))
        {
            writer.writeByte(((Byte) TypeUtils.defaultValue(byte.class)).byteValue());
        }
    }

    private static boolean isOddPosition(Stream stream)
    {
        // Stream positions are not negative, so a remainder above zero means the position is odd.
        return stream.getPosition() % 2 > 0;
    }
}
