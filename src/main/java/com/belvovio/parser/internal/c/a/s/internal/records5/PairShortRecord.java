/*
 * Holds two shorts, posX and posY, beside the base state taken from another StructureBase. Both
 * start at zero and accept any short.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class PairShortRecord extends StructureBase {
    private short posX;
    private short posY;

    public PairShortRecord(StructureBase other) {
        super(other);
    }

    public final short getPosX() {
        return this.posX;
    }

    public final void setPosX(short value) {
        this.posX = value;
    }

    public final short getPosY() {
        return this.posY;
    }

    public final void setPosY(short value) {
        this.posY = value;
    }
}
