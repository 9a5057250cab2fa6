package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png pHYs chunk.
 */
public class PhysicalDimensionsChunk extends PngChunk {

        /**
     * Physical Pixel Dimensions per axis.
     * 
     * @return Physical Pixel Dimensions per X axis.
     */
    private int pixelsPerUnitX;

    public int getPixelsPerUnitX() {
        return this.pixelsPerUnitX;
    }

    /**
     * Physical Pixel Dimensions per axis.
     * 
     * @param value Physical Pixel Dimensions per X axis.
     */
    public void setPixelsPerUnitX(int value) {
        this.pixelsPerUnitX = value;
    }

        /**
     * Physical Pixel Dimensions per axis.
     * 
     * @return Physical Pixel Dimensions per Y axis.
     */
    private int pixelsPerUnitY;

    public int getPixelsPerUnitY() {
        return this.pixelsPerUnitY;
    }

    /**
     * Physical Pixel Dimensions per axis.
     * 
     * @param value Physical Pixel Dimensions per Y axis.
     */
    public void setPixelsPerUnitY(int value) {
        this.pixelsPerUnitY = value;
    }

    /**
     * Physical Pixel Dimensions unit specifier.
     * 
     * @return Unit specifier.
     */
    private int unitSpecifier;

    public int getUnitSpecifier() {
        return this.unitSpecifier;
    }

    /**
     * Physical Pixel Dimensions unit specifier.
     * 
     * @param value Unit specifier.
     */
    public void setUnitSpecifier(int value) {
        this.unitSpecifier = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Four type bytes, X at offset 4, Y at offset 8, and the one-byte unit specifier at 12.
        // For example, 3780 per unit with unit 1 (metre) is about 96 dpi.
        byte[] data = new byte[13];
        ByteWriter.writeUInt32(PngChunkTypes.PHYS, data, 0);

        // Both counts are written as unsigned 32-bit values.
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.pixelsPerUnitX), 9), data, 4);
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.pixelsPerUnitY), 9), data, 8);

        data[12] = TypeUtils.toByte(Integer.valueOf(this.unitSpecifier), 9);

        return data;
    }
}
