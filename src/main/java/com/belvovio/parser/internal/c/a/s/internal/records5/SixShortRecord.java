/*
 * Holds six shorts, a minimum and a maximum for x and for y plus a step for each, beside the base
 * state taken from another StructureBase. The setters store every value unchecked. Nothing ensures
 * that a minimum is below its maximum or that a step is nonzero, so code that divides or loops by
 * a step must check it.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class SixShortRecord extends StructureBase {
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private short xStep;
    private short yStep;

    public SixShortRecord(StructureBase other) {
        super(other);
    }

    public final short getXMin() {
        return this.xMin;
    }

    public final void setXMin(short value) {
        this.xMin = value;
    }

    public final short getYMin() {
        return this.yMin;
    }

    public final void setYMin(short value) {
        this.yMin = value;
    }

    public final short getXMax() {
        return this.xMax;
    }

    public final void setXMax(short value) {
        this.xMax = value;
    }

    public final short getYMax() {
        return this.yMax;
    }

    public final void setYMax(short value) {
        this.yMax = value;
    }

    public final short getXStep() {
        return this.xStep;
    }

    public final void setXStep(short value) {
        this.xStep = value;
    }

    public final short getYStep() {
        return this.yStep;
    }

    public final void setYStep(short value) {
        this.yStep = value;
    }
}
