/*
 * Row style record. Enabled, locked, hidden and read-only are bits 15, 14, 13 and 11 of the header
 * flags, and bit 12 is not touched here. Index, a float width, an int height and a StyleSegment
 * are plain fields that callers fill in. Each flag setter changes only its own bit, so the calls
 * can come in any order.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.vector.internal.styles.StyleSegment;

public class RowData extends BaseStyleRecord {
    public RowData(SegmentHeader header) {
        super(header);
    }

    public final boolean isEnabled() {
        return this.isBitSet(15);
    }

    public final void setEnabled(boolean flag) {
        this.setBit(15, flag);
    }

    public final boolean isLocked() {
        return this.isBitSet(14);
    }

    public final void setLocked(boolean flag) {
        this.setBit(14, flag);
    }

    public final boolean isHidden() {
        return this.isBitSet(13);
    }

    public final void setHidden(boolean flag) {
        this.setBit(13, flag);
    }

    /**
     * Bit 11 of the header flags, not bit 12.
     */
    public final boolean isReadOnly() {
        return this.isBitSet(11);
    }

    public final void setReadOnly(boolean flag) {
        this.setBit(11, flag);
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Width is a float, while height is an int.
     */
    private float width;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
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
