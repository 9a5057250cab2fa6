/*
 * Holds a position as two ints and four short sizes. All six are set only by the constructor, and
 * the getters read five of them back.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry5;

public class Bounds {

    /**
     * The four size arguments are shorts, so a caller passing an int must cast it, and values
     * outside -32768 to 32767 wrap in that cast.
     */
    public Bounds(int x, int y, short width, short height, short stride, short extent) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.extent = extent;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public short getWidth() {
        return width;
    }

    public short getHeight() {
        return height;
    }

    public short getStride() {
        return stride;
    }

    private int x;
    private int y;

    private short width;
    private short height;

    private short stride;
    private short extent;


}
