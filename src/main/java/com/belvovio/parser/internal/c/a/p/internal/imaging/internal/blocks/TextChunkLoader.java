/*
 * Recognizes a text chunk layer block by its 8-byte signature and key. load then reads a 4-byte
 * length and that many bytes into a TextChunkResource. load positions the stream at offset 8
 * itself, so it works after canRead has consumed the header.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.core.bundled.graphics.internal.exceptions.ImageFormatException;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.streams.StreamReader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.io.Stream;

public class TextChunkLoader implements ResourceLoader
{
    @Override
    public final boolean canRead(Stream stream, int bytesPerPixel)
    {
        boolean result = false;
        byte[] typeSigAndKeyArr = new byte[8];
        // If the 8 header bytes cannot all be read, the result stays false.
        if (stream.read(typeSigAndKeyArr) == 8)
        {
            int firstValue = ByteConverter.toInt32(typeSigAndKeyArr, 0);
            int secondValue = ByteConverter.toInt32(typeSigAndKeyArr, 4);

            // Block signature followed by the resource key
            result = firstValue == 943868237 && 1818455154 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.LayerResource load(Stream stream, int bytesPerPixel)
    {
        stream.seek(8, 0);
        byte[] lenArr = StreamReader.readBytes(stream, 4);
        // Declared byte count of the text data; negative values are rejected in readData.
        int len = ByteConverter.toInt32(lenArr, 0);
        byte[] rawData = readData(stream, len);
        return new com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.TextChunkResource(rawData);
    }

    /**
     * Gathers len bytes in chunks of at most 65536, so the initial buffer never exceeds that size.
     * A negative len throws, and 0 returns an empty array. For len 131073 the requests are 65536,
     * 65536 and 1.
     */
    private static byte[] readData(Stream stream, int len)
    {
        if (len < 0)
        {
            throw new ImageFormatException("Invalid block length.");
        }
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream(Math.min(len, 65536));
        int remaining = len;
        while (remaining > 0)
        {
            int requested = Math.min(remaining, 65536);
            byte[] chunk = StreamReader.readBytes(stream, requested);
            data.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            // A chunk shorter than its request ends reading, and the returned array then holds
            // only what was read.
            if (chunk.length < requested)
            {
                break;
            }
        }
        return data.toByteArray();
    }
}
