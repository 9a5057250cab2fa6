/*
 * Recognises and reads a GIF plain text extension. parse reads the whole fixed header in one read
 * and checks the introducer, the label and a block size of 12. It then unpacks the text grid
 * position and size, the character cell size and the two colour indices, and gathers the text
 * sub-blocks. canParse consumes two bytes, so the position must be restored before parse.
 */
package com.belvovio.parser.internal.c.a.e.internal.gif;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toInt;

import com.belvovio.parser.internal.gif.internal.block.GifPlainTextExtension;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;

/**
 * This class represent the plain text block parser.
 */
public class GifPlainTextParser extends GifExtensionParser {
 
    @Override
    public boolean canParse(StreamSlice streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        final byte[] buffer = new byte[2];

        if (streamContainer.read(buffer) == buffer.length) {
            result =
                (toInt(buffer[0], 6) == toInt((byte) 0x21, 6))
                && (toInt(buffer[1], 6) == toInt((byte) 0x01, 6));
        }
        return result;
    }

    /**
     * BLOCK_SIZE has to cover at least 15 bytes, since offsets up to 14 are read: 3 header bytes
     * plus the 12 that the size byte announces.
     */
    @Override
    public GifBlockNode parse(StreamSlice streamContainer, HuffmanTable globalPalette) {
        // Read plain text extension block header
        byte[] buffer = GifStreamHelper.readBytes(streamContainer,
            toInt(GifPlainTextExtension.BLOCK_SIZE, 6));

        // Check if current block is plain text extension 
        if (toInt(buffer[0], 6) != toInt((byte) 0x21, 6)) {
            throw new InflateException("Extension introducer is unexpected for plain text extension block.");
        }
        if (toInt(buffer[1], 6) != toInt((byte) 0x01, 6)) {
            throw new InflateException("Extension label is unexpected for plain text extension block.");
        }

        // Check if block has correct size
        if (toInt(buffer[2], 6) != toInt((byte) 12, 6)) {
            // The size is fixed at 12 and nothing is seeked past, so any other value would leave
            // the fields that follow misaligned.
            throw new InflateException("Extension block size is unexpected for plain text extension block.");
        }

        // Read plain text extension block variables
        int textLeft = BitConverter.toUInt16(buffer, 3);
        // Like textLeft, each grid value takes two bytes, so left, top, width and height sit at
        // offsets 3, 5, 7 and 9.
        int textTop = BitConverter.toUInt16(buffer, 5);
        int textWidth = BitConverter.toUInt16(buffer, 7);
        int textHeight = BitConverter.toUInt16(buffer, 9);
        // The remaining four single-byte fields are kept as raw bytes without conversion.
        byte charCellWidth = buffer[11];
        byte charCellHeight = buffer[12];
        byte textLineColor = buffer[13];
        byte textBackgroundColor = buffer[14];

        // Read plain text extension data blocks
        byte[] dataBlocks = GifStreamHelper.readDataBlocks(streamContainer);

        // Return plain text extension block object
        return new GifPlainTextExtension(
            textLeft, textTop, textWidth, textHeight, charCellWidth,
            charCellHeight, textLineColor, textBackgroundColor, dataBlocks);
    }
}
