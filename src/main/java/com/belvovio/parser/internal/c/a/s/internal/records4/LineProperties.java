/*
 * Describes a line by its width, dash style and color, and exposes bits 11 and 14 of the inherited
 * flags word. No setter validates its input, so a negative or NaN lineWidth and any dashStyle
 * number are stored as given.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class LineProperties extends PropertyBase {
    private float lineWidth;
    private int dashStyle;
    private ArrayHelper2 lineColor;

    public LineProperties(RecordReader reader) {
        super(reader);
    }

    /**
     * Bit 14 is mask 0x4000; it is tested apart from bit 11, so both can be true at once.
     */
    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    /**
     * Bit 11 is mask 0x0800 (2048).
     */
    public final boolean isFlag11Set() {
        return this.hasBit(11);
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }

    public final int getDashStyle() {
        return this.dashStyle;
    }

    public final void setDashStyle(int value) {
        this.dashStyle = value;
    }

    public final ArrayHelper2 getLineColor() {
        return this.lineColor;
    }

    public final void setLineColor(ArrayHelper2 value) {
        this.lineColor = value;
    }
}
