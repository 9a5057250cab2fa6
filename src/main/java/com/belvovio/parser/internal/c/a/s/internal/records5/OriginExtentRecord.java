/*
 * Keeps an origin point and an extent as four signed 16-bit values on top of a base record.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class OriginExtentRecord extends StructureBase {
    public OriginExtentRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short originX;

    public final short getOriginX() {
        return originX;
    }

    public final void setOriginX(short value) {
        originX = value;
    }

    private short originY;

    public final short getOriginY() {
        return originY;
    }

    public final void setOriginY(short value) {
        originY = value;
    }

    /**
     * The extent fields are not validated, so zero or negative extents are stored as given, and
     * any code that divides by them must handle zero itself.
     */
    private short extentX;

    public final short getExtentX() {
        return extentX;
    }

    public final void setExtentX(short value) {
        extentX = value;
    }

    private short extentY;

    public final short getExtentY() {
        return extentY;
    }

    public final void setExtentY(short value) {
        extentY = value;
    }
}
