/*
 * Recognises a descriptor block by its 8-byte signature and key, then loads its length-prefixed
 * payload into a DescriptorResource. isFormat and matches give the same answer and read from the
 * stream's current position, while load repositions to absolute offset 8 before reading, so load
 * does not depend on where a previous match left the stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class DescriptorLoader implements FormatLoader
{
    @Override
    public final boolean isFormat(DwgOutputStream stream, int resourceId)
    {
        // Delegates so that both entry points share one check; like matches, it consumes the bytes
        // it reads.
        return matches(stream, resourceId);
    }

    public final boolean matches(DwgOutputStream stream, int resourceId)
    {
        byte[] temp = new byte[8];
        boolean result = false;
        // A short read, such as fewer than 8 bytes left, leaves result false instead of parsing a
        // partly filled buffer.
        int length = stream.read(temp);
        if (length == 8)
        {
            // Signature followed by the resource key
            int sig = ByteConverter2.readInt32(temp, 0);
            int idx = ByteConverter2.readInt32(temp, 4);
            result = sig == 943868237 && 1986884459 == idx;
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream stream, int resourceId)
    {
        // Skip signature and key
        stream.seek(8, 0);
        // A 4-byte length sits right after the key, and exactly that many payload bytes follow it.
        byte[] temp = BinaryStreamHelper.readBytes(stream, 4);
        byte[] data = BinaryStreamHelper.readBytes(stream,
                ByteConverter2.readInt32(temp, 0));
        return new DescriptorResource(data);
    }
}
