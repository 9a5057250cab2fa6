/*
 * Recognises and decodes a GIF application extension block. canRead peeks at the two leading bytes
 * to decide whether this parser applies. readBlock then consumes the fixed 14-byte header and the
 * data sub-blocks after it, and wraps the identifier, authentication code and data in a
 * SecurityRecord. readBlock checks the introducer itself, so it expects the stream to be
 * positioned at the block's first byte.
 */
package com.belvovio.parser.internal.gifblocks;

import com.belvovio.parser.internal.core.lib.shared.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.SecurityRecord;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.core.lib.shared.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.lib.shared.ms.System.ArrayHelper2;

public  class ApplicationExtensionParser extends BlockParser {
    @Override
    public boolean canRead(SubStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;

        // Only the introducer (0x21) and the label (0xFF) are examined. A stream with fewer than
        // two bytes left yields false rather than an error.
        byte[] data = new byte[2];

        if (streamContainer.read(data) == data.length) {
            result = ObjectCasts.toInt32(data[0], 6) == ObjectCasts.toInt32((byte) 0x21, 6)
                    && ObjectCasts.toInt32(data[1], 6) == ObjectCasts.toInt32((byte) 0xFF, 6);
        }

        return result;
    }

    @Override
    public GifBlock readBlock(SubStream streamContainer, IndexMap imgMap) {

        // Header layout: bytes 0-1 are the introducer and label, byte 2 is the block size, bytes
        // 3-10 are the eight-character identifier, and bytes 11-13 are the authentication code.
        byte[] Data = DataBlocks.readBytes(streamContainer, 14);

        if (ObjectCasts.toInt32(Data[0], 6) != (ObjectCasts.toInt32((byte) 0x21, 6))) {
            throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
        }

        if (ObjectCasts.toInt32(Data[1], 6) != (ObjectCasts.toInt32((byte) 0xFF, 6))) {
            throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
        }

        int BlockSize = ObjectCasts.toInt32(Data[2], 6);

        // The expected block size is 11. The only other size accepted is a larger one whose eleven
        // characters read ICCRGBG1012. In that case the extra BlockSize - 11 bytes are skipped so
        // that the sub-blocks start where expected. Any other size is rejected.
        if (BlockSize != (ObjectCasts.toInt32((byte) 0x0B, 6))) {
            if (AsciiEncoding.getInstance().getString(Data, 3, 11).equals("ICCRGBG1012") && BlockSize > 11) {
                streamContainer.skip(BlockSize - 11, 1);
            } else {
                throw new ImageFormatException("Block size is incorrect for gif application extension block.");
            }
        }

        // Only the first eight header characters form the identifier; the next three bytes are
        // copied out separately as the authentication code.
        final String identifier = AsciiEncoding.getInstance().getString(Data, 3, 8);

        byte authCode[] = new byte[3];
        ArrayHelper2.Arraycopy(Data, 11, authCode, 0, 3);

        byte[] data = DataBlocks.readSubBlocks(streamContainer);

        return new SecurityRecord(identifier, authCode, data);
    }
}
