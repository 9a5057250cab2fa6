/*
 * Holds a rotation as a start angle, an angle and a rotation point, and exposes bit 14 of the
 * inherited flags word. Only the angle is range-checked; startAngle accepts any float. The
 * rotation point object is created with the record and filled in place by its setter.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class RotationRecord extends PropertyBase {
    private float startAngle;
    private float angle;
    private RectangleF2 rotationPoint = new RectangleF2();

    public RotationRecord(RecordReader reader) {
        super(reader);
    }

    public final boolean isFlag14Set() {
        return this.hasBit(14);
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(float value) {
        this.startAngle = value;
    }

    public final float getAngle() {
        return this.angle;
    }

    // Accepts angles within [-360, 360] degrees only.
    public final void setAngle(float value) {
        // Both bounds are inclusive, so -360 and 360 are stored and 360.5 throws. Infinities
        // throw, while NaN fails both comparisons and is stored.
        if (!(value < -360.0F) && !(value > 360.0F)) {
            this.angle = value;
        } else {
            throw new ArgumentOutOfRangeException("value");
        }
    }

    public final RectangleF2 getRotationPoint() {
        // Returns the record's own instance, not a copy, so edits by the caller change this
        // record.
        return this.rotationPoint;
    }

    // Copies the given value into the stored rotation point.
    public final void setRotationPoint(RectangleF2 value) {
        value.copyTo(this.rotationPoint);
    }
}
