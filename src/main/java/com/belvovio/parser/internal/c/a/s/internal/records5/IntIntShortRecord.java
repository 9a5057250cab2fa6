/*
 * Holds two int offsets and two shorts, depth and kind, beside the base state taken from another
 * StructureBase. Every setter stores its argument unchecked, so negative or out-of-range values
 * pass through unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntIntShortRecord extends StructureBase {
    private int offsetX;
    private int offsetY;
    private short depth;
    private short kind;

    public IntIntShortRecord(StructureBase other) {
        super(other);
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(int value) {
        this.offsetX = value;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(int value) {
        this.offsetY = value;
    }

    public final short getDepth() {
        return this.depth;
    }

    public final void setDepth(short value) {
        this.depth = value;
    }

    public final short getKind() {
        return this.kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }
}
