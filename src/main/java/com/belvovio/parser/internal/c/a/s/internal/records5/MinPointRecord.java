/*
 * Holds a pair of 32-bit minimum coordinates and can be built either from a plain base record or
 * as a copy of another MinPointRecord.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class MinPointRecord extends StructureBase {
    public MinPointRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Passes the source to the StructureBase constructor, then copies both minimums, so the new
     * record matches the source in xMin and yMin.
     */
    public MinPointRecord(MinPointRecord source) {
        super(source);
        setXMin(source.getXMin());
        setYMin(source.getYMin());
    }

    private int xMin;

    public final int getXMin() {
        return xMin;
    }

    public final void setXMin(int value) {
        xMin = value;
    }

    private int yMin;

    public final int getYMin() {
        return yMin;
    }

    public final void setYMin(int value) {
        yMin = value;
    }
}
