/*
 * Recognises and parses a GIF plain text block into a PlainTextExtension, mirroring
 * PlainTextExtension.writeTo. canRead checks for introducer 33 and label 1. readBlock reads the
 * 15-byte header and checks the introducer, label and block size 12. It then decodes the fields
 * and reads the text from the following sub-blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.PlainTextExtension;

public class PlainTextExtensionReader extends ExtensionReader {
    @Override
    public boolean canRead(ImageStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] lookAhead = new byte[2];

        if (streamContainer.read(lookAhead) == lookAhead.length) {
            result = ((lookAhead[0] == 33) &&
                    (lookAhead[1] == PlainTextExtension.Label));
        }
        return result;
    }

    @Override
    public SegmentBlock readBlock(ImageStream streamContainer, ColorMapData globalColorMap) {
        // All 15 header bytes are read before any check; the size byte must then equal 12 for the
        // fixed offsets below to hold.
        byte[] data = SegmentReader.readBytes(streamContainer, PlainTextExtension.HeaderSize);

        byte value = data[0];
        if (value != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for plain text extension block.");
        }

        value = data[1];
        if (value != PlainTextExtension.Label) {
            throw new ImageFormatException("Extension label is unexpected for plain text extension block.");
        }

        value = data[2];
        if (value != PlainTextExtension.BlockSize) {
            throw new ImageFormatException("Extension block size is unexpected for plain text extension block.");
        }

        // The grid position and size are two-byte fields at offsets 3, 5, 7 and 9, decoded with
        // IntBytes.toInt.
        int left = IntBytes.toInt(data, 3);
        int top = IntBytes.toInt(data, 5);
        int width = IntBytes.toInt(data, 7);
        int height = IntBytes.toInt(data, 9);

        // Offsets 11 to 14 hold the cell width, cell height and the foreground and background
        // color indexes, one byte each.
        byte cellWidth = data[11];
        byte cellHeight = data[12];
        byte foregroundColorIndex = data[13];
        byte backgroundColorIndex = data[14];

        // The text is the data of the sub-blocks that follow the 15-byte header.
        byte[] text = SegmentReader.readSubBlocks(streamContainer);

        return new PlainTextExtension(left, top, width, height, cellWidth, cellHeight,
                foregroundColorIndex, backgroundColorIndex, text);
    }

}
