/*
 * Adds a 32-bit resolution and a 16-bit units value to a base record; the class does not interpret
 * units or convert the resolution.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class ResolutionRecord extends StructureBase {
    public ResolutionRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int resolution;

    public final int getResolution() {
        return resolution;
    }

    public final void setResolution(int value) {
        resolution = value;
    }

    private short units;

    public final short getUnits() {
        return units;
    }

    public final void setUnits(short value) {
        units = value;
    }
}
