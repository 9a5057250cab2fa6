/*
 * Recognises and reads a GIF comment extension. After the two-byte introducer and label are
 * checked, every following data sub-block is joined and decoded as text with the shared
 * TextEncoding, producing a GifCommentExtension. canParse and parse both read from the current
 * position, so the header bytes consumed by canParse must be given back before parse is called.
 */
package com.belvovio.parser.internal.c.a.e.internal.gif;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toInt;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.blocks.GifCommentExtension;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;

/**
 * This class represent the comment extension block parser.
 */
public class GifCommentExtensionParser extends GifExtensionParser {
    
    @Override
    public boolean canParse(StreamSlice streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Stays false when fewer than two bytes can be read, so a truncated stream is reported as
        // not parseable rather than as an error.
        boolean result = false;
        final byte[] buffer = new byte[2];

        if (streamContainer.read(buffer) == buffer.length) {
            result =
                (toInt(buffer[0], 6) == toInt((byte) 0x21, 6))
                && (toInt(buffer[1], 6) == toInt((byte) 0xFE, 6));
        }

        return result;
    }

    /**
     * Unlike the application extension, no size byte follows the label, so the sub-blocks start
     * right after the two header bytes.
     */
    @Override
    public GifBlockNode parse(StreamSlice streamContainer, HuffmanTable globalPalette) {
        // Read comment extension block header
        byte[] buffer = GifStreamHelper.readBytes(streamContainer, 2);

        // Check if extension introducer is correct
        if (toInt(buffer[0], 6) != toInt((byte) 0x21, 6)) {
            // Thrown before any sub-block is read, leaving the stream just after the two header
            // bytes.
            throw new InflateException("Extension introducer is unexpected for gif comment block.");
        }

        // Check if label is correct
        if (toInt(buffer[1], 6) != toInt((byte) 0xFE, 6)) {
            throw new InflateException("Extension label is unexpected for gif comment block.");
        }

        // Read data blocks
        buffer = GifStreamHelper.readDataBlocks(streamContainer);

        // Read comment string from data blocks
        String content = TextEncoding.getEncoding().getString(buffer, 0, buffer.length);

        // Return comment extension block variable
        return new GifCommentExtension(content);
    }
}
