/*
 * Wraps a base record and adds one Brush2 value, which stays null until setBrush stores it; the
 * reference is kept as given, not copied.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Brush2;

public class BrushRecord extends StructureBase {
    public BrushRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private Brush2 brush;

    public final Brush2 getBrush() {
        return brush;
    }

    public final void setBrush(Brush2 value) {
        brush = value;
    }
}
