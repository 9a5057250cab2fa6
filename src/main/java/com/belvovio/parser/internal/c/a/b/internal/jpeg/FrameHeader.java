/*
 * Holds the geometry and coding settings of one frame: image size, MCU size, component count,
 * precision, predictor, colour transform, restart interval and per-component sampling factors.
 * Callers fill the fields through setters and then call computeScaling, which derives the largest
 * sampling factors and each component's scaled width and height from the size and the factor
 * arrays. ImageDecodeTask reads getScaledHorizontal per component, so computeScaling must run
 * after the size and factors are set and before the frame is encoded.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;

public class FrameHeader {
    private int width;
    private int height;
    private int mcuWidth;
    private int mcuHeight;

    private int numComponents;
    private int precision;
    private int predictor;
    private FrameHeader2 colorTransform;
    private int restartInterval = 0;
    /**
     * Sampling factors hold one byte per component and are read as unsigned 0 to 255;
     * computeScaling reads the first numComponents entries of each array, so both arrays must be
     * at least that long.
     */
    private byte[] horizontalFactors;
    private byte[] verticalFactors;
    /**
     * Each array has one entry per component and is filled by computeScaling; both are null until
     * it first runs.
     */
    private int[] scaledHorizontal;
    private int[] scaledVertical;
    private byte maxHorizontal;
    public byte maxVertical;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getMcuWidth() {
        return mcuWidth;
    }

    public final void setMcuWidth(int value) {
        mcuWidth = value;
    }

    public final int getMcuHeight() {
        return mcuHeight;
    }

    public final void setMcuHeight(int value) {
        mcuHeight = value;
    }

    public final int getNumComponents() {
        return numComponents;
    }

    public final void setNumComponents(int value) {
        numComponents = value;
    }

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int value) {
        precision = value;
    }

    public final int getPredictor() {
        return predictor;
    }

    public final void setPredictor(int value) {
        predictor = value;
    }

    public final FrameHeader2 getColorTransform() {
        return colorTransform;
    }

    public final void setColorTransform(FrameHeader2 value) {
        colorTransform = value;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    public final void setRestartInterval(int value) {
        restartInterval = value;
    }

    public final byte[] getHorizontalFactors() {
        return horizontalFactors;
    }

    public final void setHorizontalFactors(byte[] value) {
        horizontalFactors = value;
    }

    public final byte[] getVerticalFactors() {
        return verticalFactors;
    }

    public final void setVerticalFactors(byte[] value) {
        verticalFactors = value;
    }

    public final byte getMaxHorizontal() {
        return maxHorizontal;
    }

    public final void setMaxHorizontal(byte value) {
        maxHorizontal = value;
    }

    public final byte getMaxVertical() {
        return maxVertical;
    }

    public final void setMaxVertical(byte value) {
        maxVertical = value;
    }

    public final int[] getScaledHorizontal() {
        return scaledHorizontal;
    }

    public final void setScaledHorizontal(int[] value) {
        scaledHorizontal = value;
    }

    public final int[] getScaledVertical() {
        return scaledVertical;
    }

    public final void setScaledVertical(int[] value) {
        scaledVertical = value;
    }

    /**
     * Scans the factors as unsigned bytes to find the largest of each kind, then sets each
     * component's scaled size to its factor times the full size, divided by that maximum through
     * IntMath.ceilDivide. With width 100 and horizontal factors 2, 1, 1, maxH is 2 and the scaled
     * widths are 100, 50, 50. Fresh arrays are allocated on every call, so arrays fetched before a
     * later call no longer reflect it.
     */
    public final void computeScaling() {
        int maxH = 0;
        int maxV = 0;
        for (int i = 0; i < getNumComponents(); i++) {
            if ((getHorizontalFactors()[i] & 255) > maxH) {
                maxH = getHorizontalFactors()[i] & 255;
            }
            if ((getVerticalFactors()[i] & 255) > maxV) {
                maxV = getVerticalFactors()[i] & 255;
            }
        }
        setMaxHorizontal((byte) maxH);
        setMaxVertical((byte) maxV);
        setScaledHorizontal(new int[getNumComponents()]);
        setScaledVertical(new int[getNumComponents()]);
        for (int i = 0; i < getNumComponents(); i++) {
            getScaledHorizontal()[i] = IntMath.ceilDivide((getHorizontalFactors()[i] & 255) * getWidth(), maxH);
            getScaledVertical()[i] = IntMath.ceilDivide((getVerticalFactors()[i] & 255) * getHeight(), maxV);
        }
    }
}
