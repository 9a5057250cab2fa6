/*
 * Recognises and parses a GIF application extension. canRead checks for introducer 33 followed by
 * label -1. readBlock reads a fixed 14-byte header, validates it, and reads the following
 * sub-blocks into an ApplicationExtension with an 8-byte identifier and a 3-byte authentication
 * code.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.ApplicationExtension;

public class ApplicationExtensionReader extends ExtensionReader {
    @Override
    public boolean canRead(ImageStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] lookAhead = new byte[2];
        if (streamContainer.read(lookAhead) == lookAhead.length) {
            result = ((lookAhead[0] == 33) &&
                    (lookAhead[1] == -1));
        }
        return result;
    }

    @Override
    public SegmentBlock readBlock(ImageStream streamContainer, ColorMapData globalColorMap) {
        // The header holds the introducer, label and block size, then 11 bytes containing the
        // identifier and the authentication code.
        byte[] data = SegmentReader.readBytes(streamContainer, 14);

        byte value = data[0];
        if (value != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
        }

        value = data[1];
        if (value != -1) {
            throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
        }
        int blockSize = data[2] & 0xff;
        String appIdentifier;
        byte[] authCode = new byte[3];
        Encoding encoding = Encoding.getInstance();

        // For example, a size of 13 with the ICC identifier skips 2 bytes; any other size mismatch
        // throws.
        if (blockSize != 11) {
            // A longer block is only accepted for the ICC profile application; its extra bytes are skipped
            if (encoding.getString(data, 3, 11).equals("ICCRGBG1012") &&
                    blockSize > 11)
                streamContainer.seek(blockSize - 11, 1);
            else
                throw new ImageFormatException("Block size is incorrect for gif application extension block.");
        }
        // Bytes 3 to 10 give the identifier and bytes 11 to 13 the authentication code, whatever
        // the declared block size.
        appIdentifier = encoding.getString(data, 3, 8);
        System.arraycopy(data, 11, authCode, 0, 3);
        // The payload is the data of the sub-blocks that follow the header and any skipped bytes.
        data = SegmentReader.readSubBlocks(streamContainer);
        return new ApplicationExtension(appIdentifier, authCode, data);
    }

}
