/*
 * Holds fill settings for a record: two flags from inherited bits 15 and 14, a width, a count and
 * a brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class FillSpec extends PropertyBase {
    private int fillWidth;
    /**
     * fillCount is not checked against the brush; any int is accepted.
     */
    private int fillCount;
    private ArrayHelper2 fillBrush;

    public FillSpec(RecordReader reader) {
        super(reader);
    }

    public final boolean hasFillFlag() {
        return this.hasBit(15);
    }

    public final boolean hasFillRows() {
        return this.hasBit(14);
    }

    public final int getFillWidth() {
        return this.fillWidth;
    }

    public final void setFillWidth(int value) {
        this.fillWidth = value;
    }

    public final int getFillCount() {
        return this.fillCount;
    }

    public final void setFillCount(int value) {
        this.fillCount = value;
    }

    public final ArrayHelper2 getFillBrush() {
        return this.fillBrush;
    }

    /**
     * The brush is stored by reference and shared with whoever set it.
     */
    public final void setFillBrush(ArrayHelper2 value) {
        this.fillBrush = value;
    }
}
