/*
 * Holds a placement's width and height as 16-bit values plus an int depth, which the decoder uses
 * to carry a shape index.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

public class Dimensions16 {
    private int width;
    private int height;
    private int depth;

    /**
     * Width and height keep only their low 16 bits and read back unsigned: setWidth(70000) reads
     * back 4464, and setWidth(-1) reads back 65535.
     */
    public int getWidth() {
        return 0xFFFF & width;
    }

    public void setWidth(int value) {
        if (getWidth() != value)
            width = (short) value;
    }

    public int getHeight() {
        return 0xFFFF & height;
    }

    public void setHeight(int value) {
        if (getHeight() != value)
            height = (short) value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        if (this.depth != value) {
            this.depth = value;
        }
    }

    /**
     * Copies all three fields into a new object, so setters on the copy leave this one unchanged.
     */
    public Dimensions16 copy() {
        return (Dimensions16) cloneValue();
    }

    protected Object cloneValue() {
        Dimensions16 tmp = new Dimensions16();
        tmp.width = width;
        tmp.height = height;
        tmp.depth = depth;
        return tmp;
    }
}
