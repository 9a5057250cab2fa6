/*
 * Recognizes a metadata layer block by its 8-byte signature and key and loads it as a
 * MetadataResource holding exactly 4 bytes of data. canRead consumes those 8 bytes from wherever
 * the stream is. load seeks to offset 8 on its own, so it does not depend on where canRead left
 * the stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.MetadataResource;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.streams.StreamReader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.io.Stream;

public class MetadataLoader implements ResourceLoader
{
    @Override
    public final boolean canRead(Stream stream, int bytesPerPixel)
    {
        boolean result = false;

        // Length of typeSig + key
        byte[] typeSigAndKeyArr = new byte[8];
        // A read shorter than 8 bytes gives false without comparing values.
        if (stream.read(typeSigAndKeyArr) == 8)
        {
            // 4 bytes for signature.
            int firstValue = ByteConverter.toInt32(typeSigAndKeyArr, 0);

            // 4 bytes for key.
            int secondValue = ByteConverter.toInt32(typeSigAndKeyArr, 4);

            result = firstValue == 943868237 && 1802398575 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.LayerResource load(Stream stream, int bytesPerPixel)
    {
        // Skips the signature and key so the length field is read next.
        stream.seek(8, 0);
        int metadataSigAndVersionLen = 4;
        byte[] metadataSigAndVersionArr = StreamReader.readBytes(stream, metadataSigAndVersionLen);
        // The length value is read but not used; the data is always 4 bytes
        ByteConverter.toInt32(metadataSigAndVersionArr, 0);
        // Exactly 4 bytes are taken as the data, which leaves the stream at offset 16.
        byte[] metadataDataArr = StreamReader.readBytes(stream, 4);
        return new MetadataResource(metadataDataArr);
    }
}
