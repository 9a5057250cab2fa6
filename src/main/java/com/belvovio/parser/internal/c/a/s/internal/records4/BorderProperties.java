/*
 * Holds a border's width and color as plain fields, and exposes bit 14 of the inherited flags word
 * as a boolean. Neither setter checks its input.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class BorderProperties extends PropertyBase {
    private int borderWidth;
    private ArrayHelper2 borderColor;

    public BorderProperties(RecordReader reader) {
        super(reader);
    }

    /**
     * Bit 14 is mask 0x4000 (16384).
     */
    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final void setBorderWidth(int value) {
        this.borderWidth = value;
    }

    public final ArrayHelper2 getBorderColor() {
        return this.borderColor;
    }

    public final void setBorderColor(ArrayHelper2 value) {
        this.borderColor = value;
    }
}
