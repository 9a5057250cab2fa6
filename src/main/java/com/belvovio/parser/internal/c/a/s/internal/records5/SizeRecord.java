/*
 * Stores two signed 16-bit sizes, sizeX and sizeY, on a base record; zero and negative values are
 * accepted because the setters do no checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class SizeRecord extends StructureBase {
    public SizeRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short sizeX;

    public final short getSizeX() {
        return sizeX;
    }

    public final void setSizeX(short value) {
        sizeX = value;
    }

    private short sizeY;

    public final short getSizeY() {
        return sizeY;
    }

    public final void setSizeY(short value) {
        sizeY = value;
    }
}
