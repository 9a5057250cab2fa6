/*
 * Holds border settings for a record: two flags from inherited bits 15 and 14, a width, and a
 * color rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class BorderSpec extends PropertyBase {
    private int borderWidth;
    private RectangleF2 borderColor = new RectangleF2();

    public BorderSpec(RecordReader reader) {
        super(reader);
    }

    public final boolean hasBorderFlag() {
        return this.hasBit(15);
    }

    public final boolean hasBorderRows() {
        return this.hasBit(14);
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final void setBorderWidth(int value) {
        this.borderWidth = value;
    }

    /**
     * Returns the live field, so a caller's changes alter this border's color.
     */
    public final RectangleF2 getBorderColor() {
        return this.borderColor;
    }

    /**
     * Hands the stored color to dst.copyTo; RectangleF2 decides which rectangle receives the
     * values.
     */
    public final void copyBorderColorTo(RectangleF2 dst) {
        dst.copyTo(this.borderColor);
    }
}
