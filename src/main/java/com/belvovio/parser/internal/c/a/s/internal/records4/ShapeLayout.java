/*
 * Holds layout settings for a record: flags from inherited bits 15, 14 and 11, a width, a brush,
 * and a column count that its setter keeps at 3 or more.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ShapeLayout extends PropertyBase {
    private int layoutWidth;
    private int layoutColumns;
    private ArrayHelper2 layoutBrush;

    public ShapeLayout(RecordReader reader) {
        super(reader);
    }

    public final boolean hasLayoutFlag() {
        return this.hasBit(15);
    }

    public final boolean hasLayoutRows() {
        return this.hasBit(14);
    }

    public final boolean hasLayoutCells() {
        return this.hasBit(11);
    }

    public final int getLayoutWidth() {
        return this.layoutWidth;
    }

    public final void setLayoutWidth(int value) {
        this.layoutWidth = value;
    }

    /**
     * Returns 0 until the setter is called, even though the setter rejects values below 3.
     */
    public final int getLayoutColumns() {
        return this.layoutColumns;
    }

    public final void setLayoutColumns(int value) {
        // Example: 2 throws ArgumentOutOfRangeException and leaves the field unchanged, while 3 is
        // stored.
        if (value < 3) {
            throw new ArgumentOutOfRangeException("value");
        } else {
            this.layoutColumns = value;
        }
    }

    public final ArrayHelper2 getLayoutBrush() {
        return this.layoutBrush;
    }

    public final void setLayoutBrush(ArrayHelper2 value) {
        this.layoutBrush = value;
    }
}
