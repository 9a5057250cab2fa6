/*
 * Holds a rotation: an x offset, an angle limited to one full turn either way, and an origin
 * rectangle owned by the record, with an enabled state from hasFlag(14).
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.core.graphics.system.exceptions.ArgumentOutOfRangeException;

public class RotationRecord extends ElementBase
{
    /**
     * Initializes a new instance of the {@link RotationRecord} class.
     * @param parent The parent.
     */
    public RotationRecord(Record parent)
    {
        super(parent);
    }

    public final boolean isEnabled()
    {
        return this.hasFlag(14);// 0x4000
    }

    private float x;

    public final float getX()
    {
        return this.x;
    }

    public final void setX(float value)
    {
        this.x = value;
    }

    private float angle;

    public final float getAngle()
    {
        return this.angle;
    }

    public final void setAngle(float value)
    {
        // The negated comparisons accept -360 through 360 inclusive: 360 is stored and 360.5
        // throws ArgumentOutOfRangeException. NaN makes both comparisons false, so it is stored.
        if (!(value < -360) && !(value > 360))
            this.angle = value;
        else
            throw new ArgumentOutOfRangeException("value");
    }

    private RectangleF2 origin = new RectangleF2();

    public final RectangleF2 getOrigin()
    {
        return this.origin;
    }

    public final void setOrigin(RectangleF2 value)
    {
        // Copies into the existing origin rather than replacing the reference.
        value.copyTo(this.origin);
    }
}
