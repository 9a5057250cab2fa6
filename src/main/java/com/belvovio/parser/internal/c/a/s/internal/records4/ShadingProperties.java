/*
 * Describes shading by a mode, an int angle and two RectangleF2 values named startColor and
 * endColor, and exposes bit 14 of the inherited flags word. Mode and angle are stored without
 * checks. The two RectangleF2 fields are each created once and then filled in place, so the
 * objects themselves never change.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class ShadingProperties extends PropertyBase {
    private int mode;
    private RectangleF2 startColor = new RectangleF2();
    private RectangleF2 endColor = new RectangleF2();
    private int angle;

    public ShadingProperties(RecordReader reader) {
        super(reader);
    }

    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final RectangleF2 getStartColor() {
        // Returns the stored object itself, and setStartColor writes into this same instance, so a
        // reference obtained earlier reflects later sets.
        return this.startColor;
    }

    // Copies the given value into the stored start color.
    public final void setStartColor(RectangleF2 value) {
        value.copyTo(this.startColor);
    }

    public final RectangleF2 getEndColor() {
        return this.endColor;
    }

    // Copies the given value into the stored end color.
    public final void setEndColor(RectangleF2 value) {
        value.copyTo(this.endColor);
    }

    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        // Unlike RotationRecord.setAngle, no range check applies here.
        this.angle = value;
    }
}
