/*
 * Reads an embedded resource whose type is fixed by the bit depth given at construction.
 * createResource takes a 12-byte header, uses the int32 at offset 8 as the payload size, builds an
 * Lr16Resource or Lr32Resource, and then fills it with exactly that many bytes read from the
 * stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EmbeddedResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Lr16Resource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Lr32Resource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;

public class EmbeddedResourceFactory
{
    /**
     * Only 16 and 32 are accepted; any other value makes every createResource call throw.
     */
    private final int bitDepth;

    public EmbeddedResourceFactory(int bitDepth)
    {
        this.bitDepth = bitDepth;
    }

    protected ResourceBlock createResource(DwgOutputStream streamContainer, int resourceId)
    {
        // The first 8 header bytes are read but not inspected; only the size at offset 8 is used.
        byte[] temp = BinaryStreamHelper.readBytes(streamContainer, 12);
        int size = ByteConverter2.readInt32(temp, 8);
        ResourceBlock res;
        switch (this.bitDepth)
        {
            case 16:
                res = new Lr16Resource();
                break;

            case 32:
                // Only the 32-bit variant gets the payload size in its constructor; the 16-bit one
                // learns its data only through setData.
                res = new Lr32Resource(size);
                break;

            default:
                // The 12 header bytes have already been consumed when this throws, so the stream
                // is left past the header.
                throw new FormatException2("Can create only Lr32 and Lr16 embedded resources");
        }

        byte[] data = BinaryStreamHelper.readBytes(streamContainer, size);
        ((EmbeddedResourceBase) res).setData(data);
        return res;
    }
}
