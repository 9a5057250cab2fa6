/*
 * Line style record. Visible and locked are bits 15 and 14 of the header flags. Left and top are
 * plain integer fields, and a StyleSegment is held by reference.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.styles.StyleSegment;

public class LineRecord extends BaseStyleRecord {
    public LineRecord(SegmentHeader header) {
        super(header);
    }

    /**
     * Bit 15 of the header flags; setVisible leaves all other bits alone.
     */
    public final boolean isVisible() {
        return this.isBitSet(15);
    }

    public final void setVisible(boolean flag) {
        this.setBit(15, flag);
    }

    public final boolean isLocked() {
        return this.isBitSet(14);
    }

    public final void setLocked(boolean flag) {
        this.setBit(14, flag);
    }

    /**
     * Left and top are stored as given, with no sign or range check.
     */
    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    private int top;

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    /**
     * Null until setStyle is called.
     */
    private StyleSegment style;

    public final StyleSegment getStyle() {
        return style;
    }

    public final void setStyle(StyleSegment segment) {
        this.style = segment;
    }
}
