/*
 * Recognizes a section divider layer block and decodes its data into a SectionDividerResource.
 * After the 8-byte signature and key, it reads a length and that many bytes. The type comes from
 * the first 4 bytes. The signature, blend mode key and sub type that may follow are read only when
 * the length is large enough to hold them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.core.bundled.graphics.internal.exceptions.ImageFormatException;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.SectionDividerResource;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.streams.StreamReader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.io.Stream;

public class SectionDividerLoader implements ResourceLoader
{
    @Override
    public boolean canRead(Stream stream, int bytesPerPixel)
    {
        boolean result = false;
        byte[] typeSigAndKeyArr = new byte[8];
        // Fewer than 8 bytes read means the block is not recognized.
        if (stream.read(typeSigAndKeyArr) == 8)
        {
            int firstValue = ByteConverter.toInt32(typeSigAndKeyArr, 0);
            int secondValue = ByteConverter.toInt32(typeSigAndKeyArr, 4);

            // Block signature followed by the resource key
            result = firstValue == 943868237 && 1819501428 == secondValue;
        }

        return result;
    }

    @Override
    public com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.LayerResource load(Stream stream, int bytesPerPixel)
    {
        // Offset 8 skips the signature and key that canRead checks.
        stream.seek(8, 0);
        int resLen = 4;
        byte[] lenArr = StreamReader.readBytes(stream, resLen);
        int len = ByteConverter.toInt32(lenArr, 0);
        byte[] rawData = readData(stream, len);
        SectionDividerResource div = new SectionDividerResource();
        // The type is taken from bytes 0 to 3 of the data whatever the length.
        div.setType(ByteConverter.toInt32(rawData, 0));
        // Optional parts: signature and key, then sub type
        if (len >= 12)
        {
            // With 12 or more bytes, bytes 4 to 7 must equal the same signature value that canRead
            // checks, otherwise the block is rejected. Bytes 8 to 11 then hold the blend mode key.
            if (ByteConverter.toInt32(rawData, 4) != 943868237)
            {
                throw new ImageFormatException("Invalid section divider signature.");
            }
            div.setBlendModeKey(ByteConverter.toKey(rawData, 8));
            // The sub type comes from bytes 12 to 15 and is read only when the length is at least
            // 16. A length from 12 to 15 sets the blend mode key but not the sub type.
            if (len >= 16)
            {
                div.setSubType(ByteConverter.toInt32(rawData, 12));
            }
        }

        return div;
    }

    /**
     * Reads len bytes in chunks of at most 65536, throwing ImageFormatException on a negative len.
     * A chunk shorter than requested stops the loop, so the array can be shorter than len. load
     * reads fixed offsets from it.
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
            if (chunk.length < requested)
            {
                break;
            }
        }
        return data.toByteArray();
    }
}
