/*
 * Collects paragraph formatting for a record element: a visibility flag from inherited bit 0;
 * alignment, indent, spacing and direction bytes; four margins; a wrap mode; and border and fill
 * styles. All of them can only be written here.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout2.FillStyle;

public class ParagraphStyle extends ElementBase {
    private byte alignment;
    private byte indent;
    private byte spacing;
    private byte direction;
    /**
     * Left, right and top margins are shorts, while bottomMargin is a byte, so it holds only -128
     * to 127.
     */
    private short leftMargin;
    private short rightMargin;
    private short topMargin;
    private byte bottomMargin;
    private byte wrapMode;
    private Matrix2 borderStyle;
    private FillStyle fillStyle;

    public ParagraphStyle(RecordReader reader) {
        super(reader);
    }

    public final boolean isVisible() {
        return this.hasBit(0);
    }

    public final void setAlignment(byte value) {
        this.alignment = value;
    }

    public final void setIndent(byte value) {
        this.indent = value;
    }

    public final void setSpacing(byte value) {
        this.spacing = value;
    }

    public final void setDirection(byte value) {
        this.direction = value;
    }

    public final void setLeftMargin(short value) {
        this.leftMargin = value;
    }

    public final void setRightMargin(short value) {
        this.rightMargin = value;
    }

    public final void setTopMargin(short value) {
        this.topMargin = value;
    }

    public final void setBottomMargin(byte value) {
        this.bottomMargin = value;
    }

    public final void setWrapMode(byte value) {
        this.wrapMode = value;
    }

    /**
     * Both style objects are stored by reference, not copied.
     */
    public final void setBorderStyle(Matrix2 value) {
        this.borderStyle = value;
    }

    public final void setFillStyle(FillStyle value) {
        this.fillStyle = value;
    }
}
