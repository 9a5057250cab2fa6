package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;

/**
 * Png cHRM chunk.
 */
public class ChromaticityChunk extends PngChunk {

    /**
     * White point.
     */
    private Point2 whitePoint;

    /**
     * Gets White point.
     * 
     * @return White point.
     */
    public Point2 getWhitePoint() {
        // Returns the live point, so changing it changes the encoded chunk. Use copyWhitePointTo
        // for an independent value.
        return this.whitePoint;
    }

    /**
     * Copies White point to the copy.
     * 
     * @param value White point copy.
     */
    public void copyWhitePointTo(Point2 value) {
        // Copies into the caller's object rather than sharing the stored point.
        value.copyFrom(this.whitePoint);
    }

    private Point2 red;

    /**
     * Gets red point.
     * 
     * @return Red Point.
     */
    public Point2 getRed() {
        return this.red;
    }

    /**
     * Copies Red point to the copy.
     * 
     * @param value Red point copy.
     */
    public void copyRedTo(Point2 value) {
        value.copyFrom(this.red);
    }

    /**
     * Green point.
     */
    private Point2 green;

    /**
     * Gets green point.
     * 
     * @return Green point.
     */
    public Point2 getGreen() {
        return this.green;
    }

    /**
     * Copies Green point to the copy.
     * 
     * @param value Green point copy.
     */
    public void copyGreenTo(Point2 value) {
        value.copyFrom(this.green);
    }

    /**
     * Blue point
     */
    private Point2 blue;

    /**
     * Gets Blue point.
     * 
     * @return Blue point.
     */
    public Point2 getBlue() {
        return this.blue;
    }

    /**
     * Copies Blue point to the copy.
     * 
     * @param value Blue point copy.
     */
    public void copyBlueTo(Point2 value) {
        value.copyFrom(this.blue);
    }
    /**
     * Initializes a new instance of the class.
     */
    public ChromaticityChunk() {
        // All four points are created here, so the getters and copy methods never meet null.
        this.whitePoint = new Point2();
        this.red = new Point2();
        this.green = new Point2();
        this.blue = new Point2();
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Four type bytes plus eight 4-byte values, holding an X and Y for each of four points: 4
        // + 32 = 36.
        byte[] data = new byte[36];
        ByteWriter.writeUInt32(PngChunkTypes.CHRM, data, 0);

        // Pairs sit at offsets 4, 12, 20 and 28 in the order written below, and the array size
        // depends on all eight.
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.whitePoint.getX()), 9), data, 4);
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.whitePoint.getY()), 9), data, 8);

        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.red.getX()), 9), data, 12);
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.red.getY()), 9), data, 16);

        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.green.getX()), 9), data, 20);
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.green.getY()), 9), data, 24);

        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.blue.getX()), 9), data, 28);
        ByteWriter.writeUInt32(TypeUtils.toUInt32(Integer.valueOf(this.blue.getY()), 9), data, 32);

        return data;
    }
}
