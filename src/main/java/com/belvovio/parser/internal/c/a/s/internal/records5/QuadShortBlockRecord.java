/*
 * Holds four shorts, two scale values and two shift values, beside the base state taken from
 * another StructureBase. Each is stored as given with no check, so zero or negative scales are
 * kept unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class QuadShortBlockRecord extends StructureBase {
    private short scaleX;
    private short scaleY;
    private short shiftX;
    private short shiftY;

    public QuadShortBlockRecord(StructureBase other) {
        super(other);
    }

    public final short getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(short value) {
        this.scaleX = value;
    }

    public final short getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(short value) {
        this.scaleY = value;
    }

    public final short getShiftX() {
        return this.shiftX;
    }

    public final void setShiftX(short value) {
        this.shiftX = value;
    }

    public final short getShiftY() {
        return this.shiftY;
    }

    public final void setShiftY(short value) {
        this.shiftY = value;
    }
}
