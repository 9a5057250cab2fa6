/*
 * Reads a GIF graphic control extension, introduced by 0x21 0xF9, which carries per-frame
 * settings. isSupported tests the two leading bytes. createImage reads the fixed 8-byte block,
 * checks every fixed byte and builds a GraphicControlExtension from the packed byte, the delay and
 * the transparent index. As with the other blocks, the stream has to be at the block start again
 * before createImage is called.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.gif.GraphicControlExtension;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GifGraphicsControlBlock2 extends GifBlock {
    @Override
    public boolean isSupported(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean isSupported = false;
        byte[] bytes = new byte[2];
        if (streamContainer.readBytes(bytes) == bytes.length) {
            // The label 0xF9 is written here as 249, rather than going through the byte conversion
            // used in createImage.
            isSupported = (TypeUtils.castToInt32(bytes[0], 6) == 33) && (TypeUtils.castToInt32(bytes[1], 6) == 249);
        }

        return isSupported;
    }

    @Override
    public ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette) {
        // The layout is introducer, label, block size 4, packed byte, two delay bytes, transparent
        // index and terminator; this block has no sub-block chain, so exactly these 8 bytes are
        // consumed.
        byte[] controlBlock = GifUtils.readBytes(streamContainer, 8);
        if (TypeUtils.castToInt32(controlBlock[0], 6) != TypeUtils.castToInt32((byte) 33, 6)) {
            throw new LimitException("Extension introducer is unexpected for graphics control block.");
        }

        if (TypeUtils.castToInt32(controlBlock[1], 6) != TypeUtils.castToInt32((byte) -7, 6)) {
            throw new LimitException("Extension label is unexpected for graphics control block.");
        }

        if (TypeUtils.castToInt32(controlBlock[2], 6) != TypeUtils.castToInt32((byte) 4, 6)) {
            throw new LimitException("Extension block size is unexpected for graphics control block.");
        }

        // A nonzero byte at offset 7 means the block is not closed where its fixed size says it
        // should be.
        if (TypeUtils.castToInt32(controlBlock[7], 6) != 0) {
            throw new LimitException("Extension block terminator value is unexpected for graphics control block.");
        }

        byte packed = controlBlock[3];
        // Bytes 4 and 5 form an unsigned 16-bit value, so the delay lies in the range 0 to 65535.
        int animationDelay = BitConverter2.toUInt16(controlBlock, 4);
        byte transparentColorIndex = controlBlock[6];

        // The packed byte and the transparent index are passed through without being decoded.
        ImageLoader imageLoader = new GraphicControlExtension(packed, animationDelay, transparentColorIndex);
        return imageLoader;
    }
}
