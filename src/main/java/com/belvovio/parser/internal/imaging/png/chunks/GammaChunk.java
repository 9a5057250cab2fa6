package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png gAMA chunk.
 */
public class GammaChunk extends PngChunk {

    /**
     * Gets Gamma data.
     * 
     * @return Gamma data.
     */
    private int gamma;

    public int getGamma() {
        return this.gamma;
    }

    /**
     * Sets Gamma data.
     * 
     * @param value Gamma data.
     */
    public void setGamma(int value) {
        this.gamma = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Four type bytes plus one 4-byte value.
        byte[] data = new byte[8];
        ByteWriter.writeUInt32(PngChunkTypes.GAMA, data, 0);

        // The stored int is written as is, with no scaling applied here.
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.gamma), 9), data, 4);

        return data;
    }

}
