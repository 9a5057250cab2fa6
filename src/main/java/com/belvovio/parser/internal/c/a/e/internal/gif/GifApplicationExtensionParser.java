/*
 * Recognises and reads a GIF application extension. canParse peeks at the two-byte introducer and
 * label. parse reads a fixed 14-byte header, checks it, splits it into an eight-character
 * application id and a three-byte authentication code, and then collects the following data
 * sub-blocks into a GifApplicationExtension. The stream has to be back at the start of the block
 * before parse runs, because canParse has already consumed two bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.gif;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toInt;
import static com.belvovio.parser.internal.thirdparty.imaging.core.system.Array.boxing;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.blocks.GifApplicationExtension;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.Array;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;

/**
 * This class represent the application extension block parser.
 */
public class GifApplicationExtensionParser extends GifExtensionParser {
    
    /**
     * Returns false rather than throwing when fewer than two bytes remain, while a null slice
     * throws ArgumentNullException.
     */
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
                && (toInt(buffer[1], 6) == toInt((byte) 0xFF, 6));
        }

        return result;
    }

    @Override
    public GifBlockNode parse(StreamSlice streamContainer, HuffmanTable globalPalette) {
        // Read application extension block header
        byte[] buffer = GifStreamHelper.readBytes(streamContainer, 14);

        // Check if current block is application extension
        if (toInt(buffer[0], 6) != toInt((byte) 0x21, 6)) {
            throw new InflateException("Extension introducer is unexpected for gif application extension block.");
        }

        if (toInt(buffer[1], 6) != toInt((byte) 0xFF, 6)) {
            throw new InflateException("Extension label is unexpected for gif application extension block.");
        }

        // Read block size
        int blockSize = toInt(buffer[2], 6);

        // Check if current block has correct size and seek stream to read application specific data
        if (!(blockSize == toInt((byte) 11, 6))) {
            // A size other than 11 is allowed only when the 11 header bytes after the size byte
            // read as the literal "ICCRGBG1012" and the size is larger than 11, so a smaller size
            // or any other id fails here.
            if (!(TextEncoding.getEncoding().getString(buffer, 3, 11).equals("ICCRGBG1012") && (blockSize > 11))) {
                throw new InflateException("Block size is incorrect for gif application extension block.");
            }

            // Seeks past the bytes the longer block holds beyond the 11 already read, e.g. a size
            // of 14 seeks by 3, so the sub-block read starts after them.
            streamContainer.seek(blockSize - 11, 1);
        }

        // Read appId string and authentication code
        String appId = TextEncoding.getEncoding().getString(buffer, 3, 8);
        // Offsets 3 to 10 hold the id and offsets 11 to 13 the authentication bytes, which is why
        // the header read takes 14 bytes.
        byte[] authCode = new byte[3];
        Array.copy(boxing(buffer), 11, boxing(authCode), 0, 3);

        // Read application extension block data
        byte[] blockData = GifStreamHelper.readDataBlocks(streamContainer);

        // Return application extension block object
        return new GifApplicationExtension(appId, authCode, blockData);
    }
}
