/*
 * Holds an int id, an RgbQuad reference and two shorts beside the base state taken from another
 * StructureBase. No setter checks its argument, so the numbers start at zero and the reference at
 * null until each is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;

public class IdDataRecord extends StructureBase {
    private int id;
    private RgbQuad data;
    private short mode;
    private short level;

    public IdDataRecord(StructureBase other) {
        super(other);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final RgbQuad getData() {
        return this.data;
    }

    public final void setData(RgbQuad value) {
        this.data = value;
    }

    public final short getMode() {
        return this.mode;
    }

    public final void setMode(short value) {
        this.mode = value;
    }

    public final short getLevel() {
        return this.level;
    }

    public final void setLevel(short value) {
        this.level = value;
    }
}
