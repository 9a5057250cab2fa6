/*
 * Parses a GIF application extension, the block introduced by 0x21 0xFF. isSupported checks the
 * two leading bytes to recognise it. createImage then re-reads the whole fixed header from the
 * block start, validates it and returns an ApplicationExtension holding the identifier, the
 * authentication code and the sub-block data. Both methods read from the same stream, so the
 * caller has to bring it back to the block start between the probe and the parse.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.gif.ApplicationExtension;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class GifApplicationBlock extends GifBlock {
    @Override
    public boolean isSupported(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean isSupported = false;
        final byte[] bytes = new byte[2];
        // A short read, such as fewer than two bytes left in the stream, yields false rather than
        // an exception; whatever was read is consumed either way.
        if (streamContainer.readBytes(bytes) == bytes.length) {
            isSupported = (TypeUtils.castToInt32(bytes[0], 6) == TypeUtils.castToInt32((byte) 33, 6))
                    && (TypeUtils.castToInt32(bytes[1], 6) == TypeUtils.castToInt32((byte) -1, 6));
        }

        return isSupported;
    }

    @Override
    public ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette) {
        // The 14 bytes are the introducer, the label, the block size, an 8-byte identifier and a
        // 3-byte code; every check below indexes into this array.
        byte[] extensionBlock = GifUtils.readBytes(streamContainer, 14);
        if (TypeUtils.castToInt32(extensionBlock[0], 6) != TypeUtils.castToInt32((byte) 33, 6)) {
            throw new LimitException("Extension introducer is unexpected for gif application extension block.");
        }

        if (TypeUtils.castToInt32(extensionBlock[1], 6) != TypeUtils.castToInt32((byte) -1, 6)) {
            throw new LimitException("Extension label is unexpected for gif application extension block.");
        }

        int blockSize = TypeUtils.castToInt32(extensionBlock[2], 6);
        if (blockSize == TypeUtils.castToInt32((byte) 11, 6)) {
            // OK - Just as expected.
        } else {
            // Only a block whose 11 header bytes spell the ICC marker and whose size exceeds 11
            // gets through this branch; e.g. size 14 seeks 3 bytes ahead, past the 11 already
            // read. Any other size, smaller ones included, throws.
            if (Encoding2.getASCII().getString(extensionBlock, 3, 11).equals("ICCRGBG1012") && blockSize > 11) {
                // An oversized ICC profile header is tolerated; the extra bytes are skipped.
                streamContainer.seek(blockSize - 11, 1);
            } else {
                throw new LimitException("Block size is incorrect for gif application extension block.");
            }
        }

        // Offsets 3 to 10 hold the identifier and 11 to 13 the code; with an oversized ICC header
        // both still come from the first 14 bytes only.
        String applicationIdentifier = Encoding2.getASCII().getString(extensionBlock, 3, 8);
        byte[] authorizationCode = new byte[3];
        ArrayUtils.copy(extensionBlock, 11, authorizationCode, 0, 3);
        // The data sub-blocks are read after any skipped bytes and joined into one array.
        byte[] data = GifUtils.readSubBlocks(streamContainer);

        return new ApplicationExtension(applicationIdentifier, authorizationCode, data);
    }
}
