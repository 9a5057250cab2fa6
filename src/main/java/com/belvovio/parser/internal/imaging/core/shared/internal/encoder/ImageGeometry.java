/*
 * Holds fixed image dimensions, scale and bit depth, along with an area value that can be set.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

public class ImageGeometry {
    private int width;
    private int height;
    private double scale;
    private int bitDepth;
    private int area;
    private int cachedArea;

    public final int getWidth() {
        return this.height;
    }

    public final double getScale() {
        return this.scale;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final int getHeight() {
        return this.width;
    }

    /**
     * Multiplies the value returned by getWidth() by getScale() and converts the product with
     * ObjectCasts.toInt32. It reads neither area nor cachedArea, so setArea has no effect on it.
     */
    public final int computeArea() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(getWidth() * getScale()), 14);
    }

    public final int getArea() {
        return this.area;
    }

    public final void setArea(int value) {
        this.area = value;
    }

    public final int getCachedArea() {
        return this.cachedArea;
    }
}
