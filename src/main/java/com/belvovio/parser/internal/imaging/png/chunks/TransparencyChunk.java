package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png tRNS chunk.
 */
public class TransparencyChunk extends PngChunk {

    /**
     * Gets the data.
     * 
     * @return The data.
     */
    private byte[] data;

    /**
     * Returns the stored array itself, so a caller's edits change what gets encoded.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the data.
     * 
     * @param value The data.
     */
    public void setData(byte[] value) {
        // Stored without copying. A null array makes encodeData throw.
        this.data = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // The payload is copied byte for byte after the type. An empty array gives only the type
        // and a length of 0.
        byte[] chunkData = new byte[4 + this.data.length];
        ByteWriter.writeUInt32(PngChunkTypes.TRNS, chunkData, 0);
        System.arraycopy(this.data, 0, chunkData, 4, this.data.length);
        return chunkData;
    }
}
