/*
 * Holds four shorts named left, top, right and bottom beside the base state taken from another
 * StructureBase. The setters do not check that left is below right or top below bottom, and each
 * value is stored as given.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class QuadShortRecord extends StructureBase {
    private short left;
    private short top;
    private short right;
    private short bottom;

    public QuadShortRecord(StructureBase other) {
        super(other);
    }

    public final short getLeft() {
        return this.left;
    }

    public final void setLeft(short value) {
        this.left = value;
    }

    public final short getTop() {
        return this.top;
    }

    public final void setTop(short value) {
        this.top = value;
    }

    public final short getRight() {
        return this.right;
    }

    public final void setRight(short value) {
        this.right = value;
    }

    public final short getBottom() {
        return this.bottom;
    }

    public final void setBottom(short value) {
        this.bottom = value;
    }
}
