/*
 * Records a position as an Anchor plus Start, End, Line, Column and Length ints, all of them plain
 * stored values.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Cursor extends Element2 {
    /**
     * Anchor is abstract, so this field holds a subclass instance or null.
     */
    private Anchor Anchor;
    /**
     * Start, End and Length are separate fields; no setter derives one from another or checks that
     * End is not below Start.
     */
    private int Start;
    private int End;
    private int Line;
    private int Column;
    private int Length;

    public final Anchor getAnchor() {
        return Anchor;
    }

    public final void setAnchor(Anchor value) {
        Anchor = value;
    }

    public final int getStart() {
        return Start;
    }

    public final void setStart(int value) {
        Start = value;
    }

    public final int getEnd() {
        return End;
    }

    public final void setEnd(int value) {
        End = value;
    }

    public final int getLine() {
        return Line;
    }

    public final void setLine(int value) {
        Line = value;
    }

    public final int getColumn() {
        return Column;
    }

    public final void setColumn(int value) {
        Column = value;
    }

    public final int getLength() {
        return Length;
    }

    public final void setLength(int value) {
        Length = value;
    }
}
