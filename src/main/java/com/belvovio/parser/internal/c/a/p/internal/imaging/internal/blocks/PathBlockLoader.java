/*
 * Reads a generic data block that starts with one of two signatures and a version, followed by a
 * size whose width depends on the signature and then that many payload bytes. matches always
 * answers false, so load does its own signature check and returns null after rewinding when the
 * signature is not recognised.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PathBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class PathBlockLoader implements FormatLoader
{
    @Override
    public final boolean matches(DwgOutputStream stream, int resourceId)
    {
        // Never claims a block; recognition happens inside load instead.
        return false;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream stream, int resourceId)
    {
        // Kept so that a non-matching signature leaves the stream exactly where it was.
        long start = stream.getPosition();
        byte[] temp = BinaryStreamHelper.readBytes(stream, 4);
        int sig = ByteConverter2.readInt32(temp, 0);
        // Either signature is accepted; any other value ends the read with null.
        if (sig != 943868237 && sig != 943863348)
        {
            stream.seek(start, 0); // move back
            return null;
        }

        temp = BinaryStreamHelper.readBytes(stream, 4);
        int version = ByteConverter2.readInt32(temp, 0);

        // The block records which signature it came from along with the version.
        PathBlock block = new PathBlock(sig, version);

        // The second signature uses a 64-bit size
        long size;
        if (sig == 943863348)
        {
            temp = BinaryStreamHelper.readBytes(stream, 8);
            size = ByteConverter2.readInt64(temp, 0);
        }
        else
        {
            temp = BinaryStreamHelper.readBytes(stream, 4);
            size = ByteConverter2.readInt32(temp, 0);
        }

        // The size is narrowed to int for the read, whichever width it was stored in.
        byte[] data = BinaryStreamHelper.readBytes(stream, (int) size);
        block.setData(data);
        return block;
    }
}
