/*
 * Holds two ints, left and top, beside the base state taken from another StructureBase. Both start
 * at zero and accept any value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntPairRecord extends StructureBase {
    private int left;
    private int top;

    public IntPairRecord(StructureBase other) {
        super(other);
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }
}
