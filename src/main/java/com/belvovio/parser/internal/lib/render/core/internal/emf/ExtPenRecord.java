package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Ext Pen record for EMF outputter.
 */
public class ExtPenRecord extends PenStyleBase {
    /**
     * Pen style flags.
     */
    public long style = 0;
    /**
     * Pen width.
     */
    public long width = 0;
    /**
     * Reserved field.
     */
    public long reserved = 0;
    /**
     * Color of the pen.
     */
    public ColorRecord color = new ColorRecord();
    /**
     * Miter limitation.
     */
    public long miterLimit = 6;
    /**
     * Offset of the first dash in a dashed pen.
     */
    public long dashOffset = 0;
    /**
     * Array of dashes and gaps for a dashed pen.
     */
    public long[] dashPattern = new long[0];

    /**
     * Fixed part only; each dash entry adds 4 bytes on top of this.
     */
    private static final int SIZE = 24;

    public ExtPenRecord() {
    }

    /**
     * Default pen: width 1 with style bits 0x2200 and no dash bits.
     */
    public ExtPenRecord(DrawingColor color) {
        this.style = 0x2200;
        this.width = 1;
        this.color = new ColorRecord(color.copy());
    }

    public ExtPenRecord(DrawingColor color, int size, LineStyle style) {
        this.style = dashStyleCode(style) | 0x10000 | 0x0200 | 0x2000;
        // The width is stored as an unsigned 32-bit value.
        this.width = TypeUtils.toUInt32(size, 9);
        this.color = new ColorRecord(color.copy());
    }

    @Override
    public int size() {
        return SIZE + (this.dashPattern.length * 4);
    }
}
