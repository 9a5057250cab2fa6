/*
 * Recognises and parses a GIF comment block. canRead checks for introducer 33 followed by label
 * -2. readBlock reads those two bytes again and validates them. It then gathers the following
 * sub-blocks and decodes them to a string for a CommentExtension.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.CommentExtension;

public class CommentExtensionReader extends ExtensionReader {
    @Override
    public boolean canRead(ImageStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] lookAhead = new byte[2];
        // Fewer than two readable bytes make canRead return false rather than throw.
        if (streamContainer.read(lookAhead) == lookAhead.length) {
            result = ((lookAhead[0] == 33) &&
                    (lookAhead[1] == -2));
        }
        return result;
    }

    @Override
    public SegmentBlock readBlock(ImageStream streamContainer, ColorMapData globalColorMap) {
        // Only the introducer and label are read here; a comment block has no size byte, so its
        // text starts right after them.
        byte[] data = SegmentReader.readBytes(streamContainer, 2);

        byte value = data[0];
        if (value != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
        }
        value = data[1];
        if (value != -2) {
            throw new ImageFormatException("Extension label is unexpected for gif comment block.");
        }

        // The sub-block data comes back as one array, and the whole array is decoded with the
        // shared Encoding instance.
        data = SegmentReader.readSubBlocks(streamContainer);
        return new CommentExtension(Encoding.getInstance().getString(data, 0, data.length));
    }

}
