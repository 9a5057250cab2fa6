package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png bKGD chunk.
 */
public class BackgroundIndexChunk extends BackgroundChunk {

    /**
     * Gets the palette index.
     * 
     * @return The palette index.
     */
    private int index;

    
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the palette index.
     * 
     * @param value The palette index.
     */
    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Four type bytes plus a single palette-index byte, so the index has to fit in one byte.
        byte[] data = new byte[5];
        ByteWriter.writeUInt32(PngChunkTypes.BKGD, data, 0);

        data[4] = TypeUtils.toByte(Integer.valueOf(this.index), 9);

        return data;
    }
}
