/*
 * Holds horizontal and vertical positions as signed shorts on a base record; the values round-trip
 * unchanged, so a value outside -32768 to 32767 must be narrowed by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class PositionRecord extends StructureBase {
    public PositionRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short horizontalPos;

    public final short getHorizontalPos() {
        return horizontalPos;
    }

    public final void setHorizontalPos(short value) {
        horizontalPos = value;
    }

    private short verticalPos;

    public final short getVerticalPos() {
        return verticalPos;
    }

    public final void setVerticalPos(short value) {
        verticalPos = value;
    }
}
