package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png bKGD chunk.
 */
public class BackgroundGrayChunk extends BackgroundChunk {

    /**
     * Gets the background gray value.
     * 
     * @return Gray value.
     */
    private int gray;

    public int getGray() {
        return this.gray;
    }

    /**
     * Sets the gray value.
     * 
     * @param value Gray value.
     */
    public void setGray(int value) {
        this.gray = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Four type bytes followed by one 16-bit gray sample at offset 4.
        byte[] data = new byte[6];
        ByteWriter.writeUInt32(PngChunkTypes.BKGD, data, 0);

        ByteWriter.writeUInt16(this.gray, data, 4);

        return data;
    }

}
