/*
 * Recognizes a stream data layer block by its 8-byte signature and key and loads it as a
 * StreamDataResource holding exactly 4 bytes. canRead consumes the 8 header bytes. load seeks to
 * offset 8 on its own before reading.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.streams.StreamReader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.io.Stream;

public class StreamDataLoader implements ResourceLoader
{
    @Override
    public final boolean canRead(Stream stream, int bytesPerPixel)
    {
        boolean result = false;
        byte[] typeSigAndKeyArr = new byte[8];
        // A read of fewer than 8 bytes returns false.
        if (stream.read(typeSigAndKeyArr) == 8)
        {
            int firstValue = ByteConverter.toInt32(typeSigAndKeyArr, 0);
            int secondValue = ByteConverter.toInt32(typeSigAndKeyArr, 4);

            // Block signature followed by the resource key
            result = firstValue == 943868237 && 1768842872 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.LayerResource load(Stream stream, int bytesPerPixel)
    {
        // Skips the signature and key so the next 4 bytes are the length field.
        stream.seek(8, 0);
        int streamSigLen = 4;
        byte[] streamSigAndCompressionArr = StreamReader.readBytes(stream, streamSigLen);
        // The length value is read but not used; the data is always 4 bytes
        ByteConverter.toInt32(streamSigAndCompressionArr, 0);
        // Exactly 4 bytes become the resource data, leaving the stream at offset 16.
        byte[] streamImageDataArr = StreamReader.readBytes(stream, 4);
        return new com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.StreamDataResource(streamImageDataArr);
    }
}
