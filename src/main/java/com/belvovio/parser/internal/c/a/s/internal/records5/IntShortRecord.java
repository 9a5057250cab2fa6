/*
 * Pairs an int count with a short flag beside the base state taken from another StructureBase.
 * Both start at zero and the setters store any value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntShortRecord extends StructureBase {
    private int count;
    private short flag;

    public IntShortRecord(StructureBase other) {
        super(other);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final short getFlag() {
        return this.flag;
    }

    public final void setFlag(short value) {
        this.flag = value;
    }
}
