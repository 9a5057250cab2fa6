/*
 * Stores an x and y position as two signed 16-bit values over a base record; both are zero until
 * their setters are called, and neither is range-checked.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class PosRecord extends StructureBase {
    public PosRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short posX;

    public final short getPosX() {
        return posX;
    }

    public final void setPosX(short value) {
        posX = value;
    }

    private short posY;

    public final short getPosY() {
        return posY;
    }

    public final void setPosY(short value) {
        posY = value;
    }
}
