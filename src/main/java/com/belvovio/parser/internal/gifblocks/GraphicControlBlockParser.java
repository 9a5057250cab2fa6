/*
 * Recognises and decodes a GIF graphic control extension. canRead peeks at the introducer and the
 * 0xF9 label. readBlock reads the whole fixed 8-byte block, validates its framing bytes, and
 * returns a GraphicControlExtension built from the packed fields, the delay and the transparent
 * colour index.
 */
package com.belvovio.parser.internal.gifblocks;

import com.belvovio.parser.internal.core.lib.shared.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.core.lib.shared.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.core.lib.shared.ms.System.BitConverter2;

public  class GraphicControlBlockParser extends BlockParser {
    @Override
    public boolean canRead(SubStream streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;

        byte[] data = new byte[2];
        // If fewer than two bytes can be read, the block cannot be this one, so the result stays
        // false.
        if (streamContainer.read(data) == data.length)
        {
            result = ObjectCasts.toInt32(data[0], 6) == 0x21 && ObjectCasts.toInt32(data[1], 6) == 0xF9;
        }

        return result;
    }

    @Override
    public GifBlock readBlock(SubStream streamContainer, IndexMap imgMap) {
        // Layout: 0 introducer, 1 label, 2 block size (must be 4), 3 packed fields, 4-5 delay, 6
        // transparent colour index, 7 terminator (must be 0). The block has a fixed size, so no
        // sub-block reading follows.
        byte[] data = DataBlocks.readBytes(streamContainer, 8);

        if (ObjectCasts.toInt32(data[0], 6) != (ObjectCasts.toInt32((byte) 0x21, 6)))
        {
            throw new ImageFormatException("Extension introducer is unexpected for graphics control block.");
        }

        if (ObjectCasts.toInt32(data[1], 6) != (ObjectCasts.toInt32((byte) 0xF9, 6)))
        {
            throw new ImageFormatException("Extension label is unexpected for graphics control block.");
        }

        if (ObjectCasts.toInt32(data[2], 6) != (ObjectCasts.toInt32((byte) ((byte) 0x04), 6)))
        {
            throw new ImageFormatException("Extension block size is unexpected for graphics control block.");
        }

        if (ObjectCasts.toInt32(data[7], 6) != 0)
        {
            throw new ImageFormatException("Extension block terminator value is unexpected for graphics control block.");
        }

        final byte packedFields = data[3];

        // The two delay bytes are read as an unsigned 16-bit value, so the delay ranges from 0 to
        // 65535.
        final int delay = BitConverter2.ToUInt16(data, 4);

        // The index is kept as a raw byte and handed unchanged to GraphicControlExtension.
        final byte transparentColorIndex = data[6];

        return new GraphicControlExtension(packedFields, delay, transparentColorIndex);
    }
}
