/*
 * Segment subtype pointing at a FormatRecord target with an int index; the target reference is
 * stored and returned as is.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Link2 extends Segment {
    private FormatRecord Target;
    private int Index;

    public final FormatRecord getTarget() {
        return Target;
    }

    public final void setTarget(FormatRecord value) {
        Target = value;
    }

    public final int getIndex() {
        return Index;
    }

    public final void setIndex(int value) {
        Index = value;
    }
}
