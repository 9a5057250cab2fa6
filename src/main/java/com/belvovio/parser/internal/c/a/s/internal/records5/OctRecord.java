/*
 * Holds eight signed 16-bit values over a base record: the edges left, top, right and bottom, then
 * width, height, depth and flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class OctRecord extends StructureBase {
    /**
     * Declared before the constructor but, like every field here, zero until its setter runs.
     */
    private short left;

    public OctRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    public final short getLeft() {
        return left;
    }

    public final void setLeft(short value) {
        left = value;
    }

    private short top;

    public final short getTop() {
        return top;
    }

    public final void setTop(short value) {
        top = value;
    }

    private short right;

    public final short getRight() {
        return right;
    }

    public final void setRight(short value) {
        right = value;
    }

    private short bottom;

    public final short getBottom() {
        return bottom;
    }

    public final void setBottom(short value) {
        bottom = value;
    }

    /**
     * Stored independently of left and right; nothing here derives it from them or checks that it
     * equals right minus left.
     */
    private short width;

    public final short getWidth() {
        return width;
    }

    public final void setWidth(short value) {
        width = value;
    }

    private short height;

    public final short getHeight() {
        return height;
    }

    public final void setHeight(short value) {
        height = value;
    }

    private short depth;

    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short value) {
        depth = value;
    }

    /**
     * Kept as one short; no bits are extracted here, and the value comes back exactly as set.
     */
    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }
}
