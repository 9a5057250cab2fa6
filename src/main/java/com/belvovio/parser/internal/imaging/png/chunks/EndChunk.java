package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png IEND chunk.
 */
public class EndChunk extends PngChunk {
    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Type only, with no payload, so writeTo emits a zero length and a CRC over these 4 bytes.
        byte[] data = new byte[4];
        ByteWriter.writeUInt32(PngChunkTypes.IEND, data, 0);
        return data;
    }
}
