/*
 * Fixed 28-byte indexed record, type id 38, carrying one pen description in axis.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;

public class AxisRecord extends IndexedRecord {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.PenRecord axis = new com.belvovio.parser.internal.lib.render.core.internal.emf.PenRecord();

    public AxisRecord() {
        super(38L, 28, 0);
    }

    /**
     * Sets the index through the super constructor and replaces the default pen with one built
     * from a copy of color plus width and style. The size stays 28.
     */
    public AxisRecord(int index, DrawingColor color, int width, LineStyle style) {
        super(38L, 28, index);
        axis = new com.belvovio.parser.internal.lib.render.core.internal.emf.PenRecord(color.copy(), width, style);
    }
}
