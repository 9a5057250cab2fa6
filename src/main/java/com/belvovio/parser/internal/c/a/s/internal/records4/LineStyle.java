/*
 * Holds line drawing settings for a record: a dash flag from inherited bit 14, miter limit, width,
 * cap, and a dash count and pattern.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class LineStyle extends PropertyBase {
    private float miterLimit;
    private int lineWidth;
    private int dashCount;
    private int cap;
    private ArrayHelper2 dashPattern;

    public LineStyle(RecordReader reader) {
        super(reader);
    }

    public final boolean hasDash() {
        return this.hasBit(14);
    }

    public final float getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public final int getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(int value) {
        this.lineWidth = value;
    }

    public final int getDashCount() {
        return this.dashCount;
    }

    /**
     * The count is stored separately from dashPattern; nothing here keeps the two consistent.
     */
    public final void setDashCount(int value) {
        this.dashCount = value;
    }

    public final int getCap() {
        return this.cap;
    }

    /**
     * Any int is accepted for cap; no range is checked.
     */
    public final void setCap(int value) {
        this.cap = value;
    }

    public final ArrayHelper2 getDashPattern() {
        return this.dashPattern;
    }

    /**
     * Stores the pattern by reference.
     */
    public final void setDashPattern(ArrayHelper2 value) {
        this.dashPattern = value;
    }
}
