/*
 * Pen record with a style word, a width stored as the x of an IntPointRecord with y left at zero,
 * and a colour. The full constructor ORs the dash code from PenStyleBase with three fixed flag
 * bits.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;
import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Pen record for EMF outputter.
 */
public class PenRecord extends PenStyleBase {
    /**
     * Pen style flags.
     */
    public long styleFlags = 65536;
    /**
     * Size of the pen.
     */
    public IntPointRecord penSize = new IntPointRecord();
    /**
     * Color of the pen.
     */
    public ColorRecord penColor = new ColorRecord();

    public PenRecord() {
    }

    public PenRecord(DrawingColor color, int size, LineStyle style) {
        styleFlags = dashStyleCode(style) | 0x10000 | 0x0200 | 0x2000;
        this.penSize = new IntPointRecord(size, 0);
        this.penColor = new ColorRecord(color.copy());
    }

    @Override
    public int size() {
        // 4 bytes of style plus 8 for the point and 4 for the colour give 20.
        return 4 + this.penSize.size() + this.penColor.size();
    }
}
