package com.belvovio.parser.internal.c.a.s.internal.gif;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.IntArrays;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ArgbPixelData;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ColorUtil;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Reads and writes GIF palettes and data sub-blocks.
 */
public class DataBlocks {
    
    /**
     * Reads the palette from the specified palette stream.
     * 
     * @param stream
     *            The palette data stream.
     * @param palSize
     *            The number of palette entries to read.
     * @return The palette.
     * @throws ArgumentNullException
     *             stream
     * @throws NotSupportedException
     *             palSize
     */
    public static IndexMap readPalette(SubStream stream, int palSize) {
        // Palette entries are stored as 3-byte RGB triplets, with no alpha.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (palSize <= 0) {
            throw new NotSupportedException("palSize");
        }

        // For example, 256 entries need 768 bytes.
        int count = 3 * palSize;
        int[] pixelsData = IntArrays.allocate(palSize);

        // read color palette bytes
        byte[] bytes = new byte[count];
        // A single read must return every palette byte. A short read is treated as a truncated
        // file.
        if (count != stream.read(bytes)) {
            throw new ImageFormatException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            pixelsData[i] = ColorUtil
                    .toArgb(ColorUtil.rgb(bytes[3 * i] & 0xFF, bytes[(3 * i) + 1] & 0xFF, bytes[(3 * i) + 2] & 0xFF));
        }

        return new ArgbPixelData(pixelsData);
    }

    /**
     * Writes the palette colors as RGB triplets.
     * 
     * @param stream
     *            The stream to write data to.
     * @param palette
     *            The palette.
     * @throws ArgumentNullException
     *             stream
     * @throws ArgumentNullException
     *             palette
     */
    public static void writePalette(SubStream stream, IndexMap palette) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        int[] foundColors = palette.getValues();

        // Each color takes exactly 3 bytes, so this is the inverse of readPalette.
        byte[] bytes = new byte[foundColors.length * 3];
        int index = 0;
        for (int i = 0; i < foundColors.length; i++) {
            int argb = foundColors[i];
            // The alpha byte is dropped, because GIF palettes hold RGB only.
            byte red = (byte) ((argb >> 16) & 0xFF);
            byte green = (byte) ((argb >> 8) & 0xFF);
            byte blue = (byte) (argb & 0xFF);
            bytes[index++] = red;
            bytes[index++] = green;
            bytes[index++] = blue;
        }

        stream.write(bytes);
    }

    /**
     * Reads an array of bytes from the specified stream.
     * 
     * @param streamContainer
     *            The stream.
     * @param size
     *            The array size.
     * @return Returns data bytes.
     * @throws ArgumentNullException
     *             streamContainer
     * @throws ImageFormatException
     *             Fewer bytes than requested could be read.
     */
    public static byte[] readBytes(SubStream streamContainer, int size) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        byte[] data = new byte[size];

        // The bytes must arrive in one read call. Any shortfall raises ImageFormatException, even
        // if more bytes come later.
        int count = streamContainer.read(data);
        if (count == size) {
            return data;
        }

        throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
    }

    /**
     * Writes data as a set of sub-blocks of at most 255 bytes into specified stream.
     * 
     * @param buffSource
     *            The array of bytes to be written to the stream.
     * @param streamContainer
     *            The stream container to write to.
     */
    public static void writeSubBlocks(byte[] buffSource, SeekableStream streamContainer) {
        // A null buffer writes only the terminator, which gives an empty sub-block sequence.
        if (buffSource != null) {
            for (int index = 0; index < ArrayHelper2.wrap(buffSource).getLength();) {
                // Each block is prefixed with its one-byte length, so a block holds at most 255
                // bytes. For example, 600 bytes are written as blocks of 255, 255 and 90, followed
                // by the 0 terminator.
                int blockSize = MathHelper.min(255, ArrayHelper2.wrap(buffSource).getLength() - index);

                streamContainer.writeByte((byte) blockSize);
                streamContainer.write(buffSource, index, blockSize);

                index += blockSize;
            }
        }

        // Footer:
        streamContainer.writeByte((byte) 0);
    }

    /**
     * Reads array sequence of chunks of specified size.
     * 
     * @param stream
     *            a container-stream to read from.
     * @return The joined data of the sub-blocks.
     */
    public static byte[] readSubBlocks(SubStream stream) {
        // Reads from the base stream at its current position, not from the sub-stream's own
        // offset.
        return readApplicationData(stream.getBaseStream());
    }

    /**
     * Reads length-prefixed sub-blocks up to the zero terminator.
     * 
     * @param containerStream
     *            The stream to read from.
     * @return The joined data of the sub-blocks, or a single zero byte if the stream ends early.
     */
    public static byte[] readApplicationData(SeekableStream containerStream) {
        // This is a two-pass read. The first pass sums the block lengths to size the array, then
        // the stream rewinds here to copy the data.
        long dataOffset = containerStream.getPosition();

        int length = containerStream.readByte();
        int dataSize = 0;
        while (length != 0) {
            // A -1 marks end of stream before the terminator. A single zero byte is returned
            // instead of throwing.
            if (-1 == length) {
                return new byte[] { 0 };
            }
            // For example, blocks of 255 and 10 give dataSize 265.
            dataSize += length;
            // 1: seek relative to the current position
            containerStream.seek(length, 1);
            length = containerStream.readByte();
        }
        byte[] data = new byte[dataSize];
        // 0: seek from the beginning of the stream
        containerStream.seek(dataOffset, 0);
        int offset = 0;
        while (offset < dataSize) {
            // Each length byte is read again so that only the payload bytes land in data.
            length = containerStream.readByte();

            int readCount = containerStream.read(data, offset, length);
            if (readCount == length) {
                offset += length;
            } else {
                throw new ImageFormatException("Cannot load application data. There is not enough bytes to read from stream.");
            }
        }

        // skip footer:
        containerStream.readByte();

        return data;
    }
}
