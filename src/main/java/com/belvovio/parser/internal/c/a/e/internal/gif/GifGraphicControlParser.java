package com.belvovio.parser.internal.c.a.e.internal.gif;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.toInt;

import com.belvovio.parser.internal.gif.internal.block.GifGraphicControlExtension;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentNullException;

/**
 * This class represent the graphics control block parser.
 */
public class GifGraphicControlParser extends GifExtensionParser {

    /**
     * Matches only the introducer 0x21 followed by the graphic control label 0xF9; fewer than two
     * bytes read gives false. The bytes are consumed.
     */
    @Override
    public boolean canParse(StreamSlice streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        final byte[] header = new byte[2];

        if (streamContainer.read(header) == header.length) {
            result = (toInt(header[0], 6) == 0x21) && (toInt(header[1], 6) == 0xF9);
        }

        return result;
    }

    /**
     * The block is a fixed 8 bytes: introducer, label, size 4, packed fields, 2-byte delay,
     * transparent index and a zero terminator, so no sub-block reading is needed.
     */
    @Override
    public GifBlockNode parse(StreamSlice streamContainer, HuffmanTable palette) {
        // Read graphics control block header
        byte[] buffer = GifStreamHelper.readBytes(streamContainer, 8);

        // Check if extension introducer is correct
        if (toInt(buffer[0], 6) != toInt((byte) 0x21, 6)) {
            throw new InflateException("Extension introducer is unexpected for graphics control block.");
        }

        // Check if label is correct
        if (toInt(buffer[1], 6) != toInt((byte) 0xF9, 6)) {
            throw new InflateException("Extension label is unexpected for graphics control block.");
        }

        // Check if extension block size is correct
        if (toInt(buffer[2], 6) != toInt((byte) 4, 6)) {
            // Any declared size other than 4 is rejected because the field offsets below assume
            // exactly four data bytes.
            throw new InflateException("Extension block size is unexpected for graphics control block.");
        }

        // Check if extension block terminator is correct value
        if (toInt(buffer[7], 6) != 0) {
            // A nonzero terminator means extra data sub-blocks follow, which this fixed-length
            // read cannot skip, so it fails instead.
            throw new InflateException("Extension block terminator value is unexpected for graphics control block.");
        }

        // Read field value
        byte packedFields = buffer[3];

        // Read delay time
        int delayTime = BitConverter.toUInt16(buffer, 4);

        // Read transparent color index
        byte transparentColorIndex = buffer[6];

        // Return graphics control block variable
        return new GifGraphicControlExtension(packedFields, delayTime, transparentColorIndex);
    }
}
