/*
 * Plain holder of an origin, a size and a depth. JpegSegment.createFromInfo writes each one as a
 * 16-bit field masked with 0xFFFF, so values outside 0 to 65535 are not kept there.
 */
package com.belvovio.parser.internal.jpeg4;

public class ImageInfo {
    private int xOrigin;
    private int yOrigin;
    private int xSize;
    private int ySize;
    private int depth;

    public final int getXOrigin() {
        return this.xOrigin;
    }

    public final void setXOrigin(int value) {
        this.xOrigin = value;
    }

    public final int getYOrigin() {
        return this.yOrigin;
    }

    public final void setYOrigin(int value) {
        this.yOrigin = value;
    }

    public final int getXSize() {
        return this.xSize;
    }

    public final void setXSize(int value) {
        this.xSize = value;
    }

    public final int getYSize() {
        return this.ySize;
    }

    public final void setYSize(int value) {
        this.ySize = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }
}
