package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png hIST chunk.
 */
public class HistogramChunk extends PngChunk {

    /**
     * Gets the frequencies.
     * 
     * @return The frequencies.
     */
    private int[] frequencies;

    public int[] getFrequencies() {
        return this.frequencies;
    }

    /**
     * Sets the frequencies.
     * 
     * @param value The frequencies.
     */
    public void setFrequencies(int[] value) {
        // Stored without copying. Each entry is later written as a 16-bit value.
        this.frequencies = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Two bytes per frequency. Three entries give 4 + 6 = 10 bytes.
        byte[] data = new byte[4 + this.frequencies.length * 2];
        ByteWriter.writeUInt32(PngChunkTypes.HIST, data, 0);
        int k = 4;
        for (int i = 0; i < this.frequencies.length; i++) {
            // Entry i lands at offset 4 + 2 * i.
            ByteWriter.writeUInt16(this.frequencies[i], data, k);
            k += 2;
        }

        return data;
    }

}
