/*
 * Holds two short corner points, ulX/ulY and lrX/lrY, beside the base state taken from another
 * StructureBase. The setters store each coordinate separately, with no ordering check between the
 * corners.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class ShortSpanRecord extends StructureBase {
    private short ulX;
    private short ulY;
    private short lrX;
    private short lrY;

    public ShortSpanRecord(StructureBase other) {
        super(other);
    }

    public final short getUlX() {
        return this.ulX;
    }

    public final void setUlX(short value) {
        this.ulX = value;
    }

    public final short getUlY() {
        return this.ulY;
    }

    public final void setUlY(short value) {
        this.ulY = value;
    }

    public final short getLrX() {
        return this.lrX;
    }

    public final void setLrX(short value) {
        this.lrX = value;
    }

    public final short getLrY() {
        return this.lrY;
    }

    public final void setLrY(short value) {
        this.lrY = value;
    }
}
