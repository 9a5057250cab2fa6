/*
 * Recognises and parses a GIF graphic control block into a GraphicControlExtension. canRead looks
 * for introducer 33 and label 249. readBlock reads the eight bytes that
 * GraphicControlExtension.writeTo produces and checks the introducer, label, block size and
 * terminator. It then takes the packed byte, the delay and the transparent index.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions.GraphicControlExtension;

public class GraphicControlExtensionReader extends ExtensionReader {
    @Override
    public boolean canRead(ImageStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        byte[] lookAhead = new byte[2];

        if (streamContainer.read(lookAhead) == lookAhead.length) {
            // The label is compared as 249 after TypeUtils.castToUnsigned, where the other readers
            // compare signed bytes.
            result = ((TypeUtils.castToUnsigned(lookAhead[0], 6) == 33) &&
                    (TypeUtils.castToUnsigned(lookAhead[1], 6) == 249));
        }

        return result;
    }

    @Override
    public SegmentBlock readBlock(ImageStream streamContainer, ColorMapData globalColorMap) {
        byte[] data = SegmentReader.readBytes(streamContainer, 8);

        byte value = data[0];
        if (value != 33) {
            throw new ImageFormatException("Extension introducer is unexpected for graphics control block.");
        }

        value = data[1];
        if (value != GraphicControlExtension.Label) {
            throw new ImageFormatException("Extension label is unexpected for graphics control block.");
        }

        value = data[2];
        if (value != GraphicControlExtension.BlockSize) {
            throw new ImageFormatException("Extension block size is unexpected for graphics control block.");
        }

        // The terminator is checked before any field is decoded, so a nonzero byte 7 throws before
        // an extension is built.
        value = data[7];
        if (value != 0) {
            throw new ImageFormatException("Extension block terminator value is unexpected for graphics control block.");
        }

        byte packedFields = data[3];
        // The delay starts at offset 4 and is decoded by IntBytes.toInt; byte 6 is the transparent
        // index.
        int delayTime = IntBytes.toInt(data, 4);
        byte transparentColorIndex = data[6];

        return new GraphicControlExtension(packedFields, delayTime, transparentColorIndex);
    }

}
