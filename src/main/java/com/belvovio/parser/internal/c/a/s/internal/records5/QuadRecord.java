/*
 * Holds four signed 16-bit edges, named left, top, right and bottom, on a base record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class QuadRecord extends StructureBase {
    /**
     * Each edge is independent: the setters do not require left to be at most right or top to be
     * at most bottom, so an inverted rectangle is stored as given.
     */
    private short left;

    public QuadRecord(StructureBase baseRecord) {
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
}
