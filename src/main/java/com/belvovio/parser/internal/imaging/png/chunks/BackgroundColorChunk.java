/*
 * Holds a background color as a packed RGB int and encodes it as a bKGD chunk body of ten bytes:
 * the type word followed by three two-byte channel slots, which PngChunk.writeTo then frames with
 * length and CRC.
 */
package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png bKGD chunk.
 */
public class BackgroundColorChunk extends BackgroundChunk {

    /**
     * Gets the color.
     * 
     * @return The color.
     */
    private int color;

    public int getColor() {
        return this.color;
    }

    /**
     * Sets the color.
     * 
     * @param value The color.
     */
    public void setColor(int value) {
        this.color = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        byte[] data = new byte[10];
        ByteWriter.writeUInt32(PngChunkTypes.BKGD, data, 0);
        int color = this.getColor();
        // Each channel comes from one eight-bit field of the packed value, so bits 24-31 are
        // ignored; color 0x123456 gives red 0x12, green 0x34 and blue 0x56.
        int red = TypeUtils.toUInt16(Integer.valueOf(color >> 16 & 0xFF), 9);
        int green = TypeUtils.toUInt16(Integer.valueOf(color >> 8 & 0xFF), 9);
        int blue = TypeUtils.toUInt16(Integer.valueOf(color & 0xFF), 9);

        // Only the second byte of each pair at 4-5, 6-7 and 8-9 is set; the first byte of each
        // pair stays zero from array creation.
        data[5] = TypeUtils.toByte(Integer.valueOf(red),8);
        data[7] = TypeUtils.toByte(Integer.valueOf(green),8);
        data[9] = TypeUtils.toByte(Integer.valueOf(blue),8);

        return data;
    }

}
