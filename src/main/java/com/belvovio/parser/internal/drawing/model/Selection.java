/*
 * Record with int start and end plus a Range2; the ints and the range are stored separately, and
 * nothing keeps them consistent.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Selection extends AbstractRecord {
    private int start;
    private int end;
    /**
     * Null until set.
     */
    private Range2 range;

    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        start = value;
    }

    public final int getEnd() {
        return end;
    }

    public final void setEnd(int value) {
        end = value;
    }

    public final Range2 getRange() {
        return range;
    }

    public final void setRange(Range2 value) {
        range = value;
    }
}
