/*
 * Reads a GIF plain text extension, introduced by 0x21 0x01, which describes a text grid drawn
 * over the image. isSupported tests the two leading bytes. createImage reads the fixed header,
 * validates the introducer, the label and block size 12, and decodes the grid geometry and colour
 * indices. It returns these in a PlainTextExtension together with the text sub-blocks as raw
 * bytes. The stream must be back at the block start before createImage is called, since both
 * methods read from the same position onward.
 */
package com.belvovio.parser.internal.gif.block;

import com.belvovio.parser.internal.imaging.format.codec.internal.gif.ImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.imaging.format.codec.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.gif.PlainTextExtension;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GifPlainTextBlock extends GifBlock {
    @Override
    public boolean isSupported(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean isSupported = false;
        final byte[] bytes = new byte[2];
        // Fewer than two readable bytes give false, not an exception.
        if (streamContainer.readBytes(bytes) == bytes.length) {
            isSupported = (TypeUtils.castToInt32(bytes[0], 6) == TypeUtils.castToInt32((byte) 33, 6))
                    && (TypeUtils.castToInt32(bytes[1], 6) == TypeUtils.castToInt32((byte) 1, 6));
        }

        return isSupported;
    }

    @Override
    public ImageLoader createImage(OffsetStream streamContainer, IndexedPalette gitPalette) {
        // The header length comes from PlainTextExtension.textBlockSize; the indexing below
        // reaches offset 14, so it has to cover at least 15 bytes.
        byte[] plainTextBlock = GifUtils.readBytes(streamContainer, TypeUtils.castToInt32(PlainTextExtension.textBlockSize, 6));

        if (TypeUtils.castToInt32(plainTextBlock[0], 6) != TypeUtils.castToInt32((byte) 33, 6)) {
            throw new LimitException("Extension introducer is unexpected for plain text extension block.");
        }

        if (TypeUtils.castToInt32(plainTextBlock[1], 6) != TypeUtils.castToInt32((byte) 1, 6)) {
            throw new LimitException("Extension label is unexpected for plain text extension block.");
        }

        // The value 12 counts the bytes from offset 3 through 14: four 16-bit grid values and four
        // single bytes.
        if (TypeUtils.castToInt32(plainTextBlock[2], 6) != TypeUtils.castToInt32((byte) 12, 6)) {
            throw new LimitException("Extension block size is unexpected for plain text extension block.");
        }

        // Each grid value is an unsigned 16-bit number built from two bytes, e.g. offsets 3 and 4
        // for the left edge.
        int textGridLeft = BitConverter2.toUInt16(plainTextBlock, 3);
        int textGridTop = BitConverter2.toUInt16(plainTextBlock, 5);
        int textGridWidth = BitConverter2.toUInt16(plainTextBlock, 7);
        int textGridHeight = BitConverter2.toUInt16(plainTextBlock, 9);
        // Cell sizes and colour indices stay raw bytes, and no palette lookup happens in this
        // method.
        byte characterCellWidth = plainTextBlock[11];
        byte characterCellHeight = plainTextBlock[12];
        byte textForegroundColorIndex = plainTextBlock[13];
        byte textBackgroundColorIndex = plainTextBlock[14];
        // Unlike the comment block, the text is kept as bytes and is not decoded to a string.
        byte[] plainTextData = GifUtils.readSubBlocks(streamContainer);

        PlainTextExtension commentExtension = new PlainTextExtension(
                textGridLeft,
                textGridTop,
                textGridWidth,
                textGridHeight,
                characterCellWidth,
                characterCellHeight,
                textForegroundColorIndex,
                textBackgroundColorIndex,
                plainTextData
        );

        return commentExtension;
    }
}
