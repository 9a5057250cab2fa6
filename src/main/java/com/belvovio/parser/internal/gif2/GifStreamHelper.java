/*
 * Static helpers for two GIF byte layouts: palettes stored as red, green, blue triples, and data
 * split into sub-blocks, each starting with a length byte, with a zero byte closing the chain. The
 * palette methods convert between those triples and the ARGB int values of a HuffmanTable. The
 * sub-block reader measures a chain before copying it and leaves the stream just past its
 * terminator.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorHelper2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.imaging.core.system.Array;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public class GifStreamHelper {
    /**
     * Entry i takes bytes 3i to 3i+2 as red, green and blue, so 16 entries need 48 bytes; a zero
     * or negative size throws NotSupportedException.
     */
    public static HuffmanTable readPalette(StreamSlice stream, int paletteSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (paletteSize <= 0) {
            throw new NotSupportedException("palSize");
        }
        int bytesToRead = paletteSize * 3;
        int[] pixels = ArrayUtils.createIntArray(paletteSize);
        byte[] buffer = new byte[bytesToRead];
        if (bytesToRead != stream.read(buffer)) {
            throw new InflateException("Cannot load palette. Not enough bytes to read from the stream.");
        }
        for (int i = 0; i < paletteSize; i++) {
            // Each byte is masked to 0..255 so values above 127 are not read as negative.
            pixels[i] = ColorHelper2.toArgb(ColorHelper2.fromRgb(buffer[i * 3] & 255, buffer[(i * 3) + 1] & 255, buffer[(i * 3) + 2] & 255));
        }
        return new Palette2(pixels);
    }

    public static void writePalette(StreamSlice stream, HuffmanTable palette) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        // For each entry, bits 16 to 23, 8 to 15 and 0 to 7 are written as red, green and blue and
        // the top byte is dropped, so 0xFF112233 becomes 0x11, 0x22, 0x33.
        int[] values = palette.getValues();
        byte[] rgb = new byte[values.length * 3];
        int index = 0;
        for (int argb : values) {
            byte red = (byte) ((argb >> 16) & 255);
            byte green = (byte) ((argb >> 8) & 255);
            byte blue = (byte) (argb & 255);
            int redIndex = index;
            int greenIndex = index + 1;
            rgb[redIndex] = red;
            index = greenIndex + 1;
            rgb[greenIndex] = green;
            rgb[index] = blue;
            index++;
        }
        stream.write(rgb);
    }

    /**
     * Returns exactly dataSize bytes, or throws InflateException if the stream ends first.
     */
    public static byte[] readBytes(StreamSlice streamContainer, int dataSize) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] result = new byte[dataSize];
        if (streamContainer.read(result) != dataSize) {
            throw new InflateException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return result;
    }

    // Writes the data as length-prefixed sub-blocks of at most 255 bytes, followed by a zero terminator.
    public static void writeSubBlocks(byte[] dataBlock, Stream stream) {
        int blockSize;
        if (dataBlock != null) {
            // For 600 bytes this writes blocks of 255, 255 and 90, each after its length byte;
            // null or empty data writes only the zero terminator.
            for (int i = 0; i < Array.boxing(dataBlock).getLength(); i += blockSize) {
                blockSize = MathHelper.min(255, Array.boxing(dataBlock).getLength() - i);
                stream.writeByte((byte) blockSize);
                stream.write(dataBlock, i, blockSize);
            }
        }
        stream.writeByte((byte) 0);
    }

    public static byte[] readDataBlocks(StreamSlice stream) {
        // Works on the slice's base stream, so the positions involved are those of the underlying
        // stream.
        return readSubBlocks(stream.getBaseStream());
    }

    // The first pass sums the sub-block sizes, the second pass copies their contents.
    public static byte[] readSubBlocks(Stream streamToRead) {
        // Remembered so the second pass can return to the first length byte.
        long initialPosition = streamToRead.getPosition();
        int blockSize = streamToRead.readByte();
        int totalLength = 0;
        while (blockSize != 0) {
            // If readByte returns -1 before the terminator, the call returns a one-byte array
            // holding zero, and the stream stays where the scan stopped.
            if (blockSize == -1) {
                return new byte[]{0};
            }
            // For sizes 3, 2 and 0 the total is 5; this pass skips over the contents instead of
            // reading them.
            totalLength += blockSize;
            streamToRead.seek((long) blockSize, 1);
            blockSize = streamToRead.readByte();
        }
        byte[] result = new byte[totalLength];
        streamToRead.seek(initialPosition, 0);
        int offset = 0;
        while (offset < totalLength) {
            blockSize = streamToRead.readByte();
            if (streamToRead.read(result, offset, blockSize) != blockSize) {
                throw new InflateException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            offset += blockSize;
        }
        // Consume the zero terminator so the stream ends just past the chain.
        streamToRead.readByte();
        return result;
    }
}
