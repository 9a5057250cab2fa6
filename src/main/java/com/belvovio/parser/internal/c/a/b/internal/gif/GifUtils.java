/*
 * Reads and writes the byte formats shared by the GIF parsers: colour tables of 3 RGB bytes per
 * entry, and data split into sub-blocks that each start with a length byte of up to 255 and end
 * with a zero byte. Short reads throw LimitException; null streams and palettes throw
 * ArgumentNullException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorConverter;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.exceptions.LimitException;

public class GifUtils
{
    /**
     * One byte each for red, green and blue; the table holds no alpha.
     */
    private static final int BYTES_PER_COLOR = 3;

    /**
     * Reads paletteSize RGB triples and returns them as ARGB values in a ColorPalette2; for
     * example, a size of 4 reads 12 bytes and fails if fewer are available.
     */
    public static IndexedPalette readPalette(OffsetStream stream, int paletteSize)
    {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        if (paletteSize <= 0)
            throw new NotSupportedException2("palSize");

        int count = BYTES_PER_COLOR * paletteSize;
        int[] values = IntArrays.allocate(paletteSize);

        byte[] paletteData = new byte[count];
        if (count != stream.readBytes(paletteData))
            throw new LimitException("Cannot load palette. Not enough bytes to read from the stream.");
        for (int i = 0; i < paletteSize; i++)
        {
            // & 0xFF keeps bytes of 128 and above from turning into negative channel values.
            values[i] = ColorConverter.toArgb(
                        ColorConverter.fromRgb(paletteData[BYTES_PER_COLOR * i] & 0xFF,
                            paletteData[BYTES_PER_COLOR * i + 1] & 0xFF,
                            paletteData[BYTES_PER_COLOR * i + 2] & 0xFF));
        }


        return new ColorPalette2(values);
    }

    /**
     * Writes palette values to the stream.
     *
     * @param stream The source stream.
     * @param palette The source palette.
     */
    public static void writePalette(OffsetStream stream, IndexedPalette palette)
    {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        if (palette == null)
            throw new ArgumentNullException2("palette");
        // Each ARGB value is written as red, green, blue, dropping alpha: 0xFF102030 becomes 0x10,
        // 0x20, 0x30.
        int[] palValues = palette.getValues();
        byte[] paletteBytes = new byte[3 * palValues.length];
        int index = 0;
        for (int i = 0; i < palValues.length; i++)
        {
            int value = palValues[i];
            byte r = (byte)((value >> 16) & 0xFF);
            byte g = (byte)((value >> 8) & 0xFF);
            byte b = (byte)((value) & 0xFF);

            paletteBytes[index++] = r;
            paletteBytes[index++] = g;
            paletteBytes[index++] = b;
        }

        stream.writeBytes(paletteBytes);
    }

    /**
     * Reads exactly dataSize bytes and throws if the stream supplies fewer.
     */
    public static byte[] readBytes(OffsetStream streamContainer, int dataSize)
    {
        if (streamContainer == null)
            throw new ArgumentNullException2("streamContainer");

        byte[] data = new byte[dataSize];

        if (streamContainer.readBytes(data) != dataSize)
            throw new LimitException(
                    "Cannot load data. There is not enough bytes to read from stream.");
        return data;
    }

    /**
     * Writes to the inner stream of the OffsetStream.
     */
    public static void writeBlocks(byte[] imageData, OffsetStream aotStream)
    {
        writeSubBlocks(imageData, aotStream.getInnerStream());
    }

    /**The method writes a series of data sub-blocks  to the stream
     * @param bytes The byte array of data for writing to the stream.
     * @param stream The stream.*/
    public static void writeSubBlocks(byte[] bytes, AbstractStream stream)
    {
        // A null array writes only the zero terminator, which reads back as an empty block
        // sequence.
        if (bytes != null)
        {
            byte blockSize = 0;
            // blockSize is a byte, so 255 is stored as -1; & 0xff turns it back into 255 when
            // advancing and when writing.
            for (int blockStart = 0; blockStart < ArrayUtils.wrap(bytes).getLength(); blockStart += blockSize &  0xff)
            {
                int memRemaining = ArrayUtils.wrap(bytes).getLength() - blockStart;
                // 600 bytes give sub-blocks of 255, 255 and 90, each preceded by its length byte,
                // followed by the terminator.
                blockSize = (byte) MathUtil.min(0xFF, memRemaining);
                stream.writeByte(blockSize);
                stream.write(bytes, blockStart, blockSize & 0xff);
            }
        }
        stream.writeByte((byte) 0);
    }

    /**
     * Reads from the inner stream of the OffsetStream.
     */
    public static byte[] readSubBlocks(OffsetStream streamContainer)
    {
        return readLzwData(streamContainer.getInnerStream());
    }

    /**
     * Uses two passes: the first walks the length bytes to add up the total size, then the stream
     * rewinds and the second pass copies the data without the length bytes into one array.
     */
    public static byte[] readLzwData(AbstractStream informStream)
    {
        long startPosition = informStream.getPosition();
        int subBlockSize = informStream.readByte();
        // A -1 from readByte is treated as end of stream, and a one-element zero array is returned
        // instead of throwing.
        if (subBlockSize == -1)
            return new byte[] { 0 };
        int size = 0;
        // Length bytes 3, 2, 0 give a size of 5; each block's data is skipped with a relative
        // seek.
        while (subBlockSize != 0)
        {
            size += subBlockSize;
            // origin 1: relative to the current position
            informStream.seek(subBlockSize, 1);
            subBlockSize = informStream.readByte();

            if (subBlockSize == -1)
                return new byte[] { 0 };
        }

        byte[] bytes = new byte[size];
        // origin 0: from the beginning of the stream
        informStream.seek(startPosition, 0);
        // Each length byte is read again so that the data can be copied right after it.
        int offset = 0;
        while (offset < size)
        {
            subBlockSize = informStream.readByte();
            // A short read of any sub-block aborts with LimitException.
            if (informStream.read(bytes, offset, subBlockSize) != subBlockSize)
                throw new LimitException("Cannot load application data. There is not enough bytes to read from stream.");
            offset += subBlockSize;
        }

        // Reading the zero terminator leaves the stream just after the block sequence, where the
        // next structure begins.
        informStream.readByte(); // block terminator
        return bytes;
    }
}
